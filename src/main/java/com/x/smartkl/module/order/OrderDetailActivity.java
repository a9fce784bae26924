/*
 * Loads one order by the id passed in the intent, fills the detail page from the prepare-pay
 * response and lets the user pay it, optionally with points. onCreate binds the views, then
 * initIntent starts network2PreparePay, whose callback hands the result to setData. setData stores
 * the price fields, picks the status and, for an unpaid order, starts the minute countdown on
 * payHandler. OrderDetailClick then drives the screen: the points row recomputes the shown amount,
 * the method rows pick one checkbox, and the pay button calls network2PayOrder. A points-only
 * success and a confirmed cancel both reload the order.
 */
package com.x.smartkl.module.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BasePayActivity;
import com.x.smartkl.entity.AddressEntity;
import com.x.smartkl.entity.PayResultEntity;
import com.x.smartkl.entity.PreparePayEntity;
import com.x.smartkl.entity.ShopListEntity;
import com.x.smartkl.module.shop.ShopItemHolder;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DateUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

public class OrderDetailActivity extends BasePayActivity{
    TitleBar titleBar;
    LinearLayout layout_parent;

    TextView tv_status_title, tv_status_content;
    TextView tv_contacts_name, tv_contacts_phone, tv_contacts_address;
    RelativeLayout shop_layout;
    ShopItemHolder shopItemHolder;
    TextView tv_yunfei, tv_heji;
    TextView tv_sn, tv_xiadantime, tv_beizhu;
    LinearLayout layout_jifen;
    TextView tv_jifen, tv_jifen_money;
    CheckBox checkbox_jifen;
    LinearLayout layout_pay;
    CheckBox checkbox_jianhang, checkbox_wechat, checkbox_alipay;
    LinearLayout layout_bottom;
    TextView tv_bottom_money, tv_bottom_cancel, tv_bottom_pay;

    String order_id;
    /**
     * All three start at -1 until setData replaces them: price is the amount shown at the bottom,
     * original_price keeps the order total for restoring, and coin is the money value of the
     * user's points.
     */
    double original_price = -1, price = -1, coin = -1;

    /**
     * Default used only when getPayLeftTime throws in setData; otherwise that value replaces it
     * before the countdown starts.
     */
    long minutes = 15;
    /**
     * Created with the activity, so payRunnable runs on that thread's looper and may touch the
     * views directly.
     */
    private Handler payHandler = new Handler();
    /**
     * Each tick shows the current minute count, decrements it and reschedules itself 60 s later,
     * so 15 displays 15, 14, 13 and so on, one per minute, and stops once it shows 0. Any status
     * other than 0, or leaving the page, removes it from payHandler.
     */
    private Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            setOrderStatusText(0, minutes + "分钟");
            if (minutes > 0) {
                minutes--;
                payHandler.postDelayed(this, 1000 * 60);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail);
        // findViews must run before initIntent, since the response callback writes into the views
        // it binds.
        initTitle();
        findViews();
        initIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown tick from firing after the page is gone.
        payHandler.removeCallbacks(payRunnable);
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBlackTitle();
        titleBar.setTitle("订单详情");
    }

    private void findViews() {
        layout_parent = (LinearLayout) findViewById(R.id.layout_order_detail_parent);

        tv_status_title = (TextView) findViewById(R.id.layout_order_detail_head_status_title);
        tv_status_content = (TextView) findViewById(R.id.layout_order_detail_head_status_content);

        tv_contacts_name = (TextView) findViewById(R.id.layout_order_detail_contacts_name);
        tv_contacts_phone = (TextView) findViewById(R.id.layout_order_detail_contacts_phone);
        tv_contacts_address = (TextView) findViewById(R.id.layout_order_detail_contacts_address);

        shop_layout = (RelativeLayout) findViewById(R.id.layout_order_detail_shop_layout);
        shopItemHolder = new ShopItemHolder(shop_layout);

        tv_yunfei = (TextView) findViewById(R.id.layout_order_detail_yunfei);
        tv_heji = (TextView) findViewById(R.id.layout_order_detail_heji);

        tv_sn = (TextView) findViewById(R.id.layout_order_detail_sn);
        tv_xiadantime = (TextView) findViewById(R.id.layout_order_detail_xiadantime);
        tv_beizhu = (TextView) findViewById(R.id.layout_order_detail_beizhu);

        layout_jifen = (LinearLayout) findViewById(R.id.layout_order_detail_jifendixian_layout);
        tv_jifen = (TextView) findViewById(R.id.layout_order_detail_jifen);
        tv_jifen_money = (TextView) findViewById(R.id.layout_order_detail_jifenmoney);
        checkbox_jifen = (CheckBox) findViewById(R.id.layout_order_detail_jifen_checkbox);

        layout_pay = (LinearLayout) findViewById(R.id.layout_order_detail_pay_layout);
        checkbox_jianhang = (CheckBox) findViewById(R.id.layout_order_detail_pay_jianhanglong_check);
        checkbox_wechat = (CheckBox) findViewById(R.id.layout_order_detail_pay_wechatpay_check);
        checkbox_alipay = (CheckBox) findViewById(R.id.layout_order_detail_pay_alipay_check);

        layout_bottom = (LinearLayout) findViewById(R.id.layout_order_detail_bottom_layout);
        tv_bottom_money = (TextView) findViewById(R.id.layout_order_detail_bottom_money);
        tv_bottom_cancel = (TextView) findViewById(R.id.layout_order_detail_bottom_cancel);
        tv_bottom_pay = (TextView) findViewById(R.id.layout_order_detail_bottom_pay);
    }

    private void initIntent() {
        order_id = getIntent().getStringExtra(IntentUtils.INTENT_ORDER_ID);
        // A missing or empty id only shows a toast; no request is made, so setData never runs and
        // layout_parent is never made visible.
        if (TextUtils.isEmpty(order_id)) {
            toast("数据错误!");
        } else {
            network2PreparePay(order_id);
        }
    }

    private void network2PreparePay(String oid) {
        // The loading dialog is dismissed at the start of the callback, whether the response
        // succeeds or fails.
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().preparePay(oid),
                new NetWorkCallBack<PreparePayEntity>() {
                    @Override
                    public void onComplete(PreparePayEntity response) {
                        DialogUtils.dismissLoading();
                        if (response.success()) {
                            setData(response.d);
                        } else {
                            toast(response.message());
                        }
                    }
                });
    }

    private void setData(PreparePayEntity entity) {
        setAddressData(entity.addr);

        ShopListEntity shopEntity = entity.goods;
        // The goods row shows the order total as its price and a fixed quantity of "1".
        shopItemHolder.setData(shopEntity.cover, shopEntity.title, shopEntity.spec, entity.total, "1");

        // A total that is not numeric makes Double.parseDouble throw NumberFormatException here,
        // before any later field is filled.
        price = Double.parseDouble(entity.total);
        // original_price keeps the full total so that unticking points restores it exactly, even
        // after the shown amount was clamped to 0.
        original_price = price;
        coin = Double.parseDouble(entity.coin2Money.getAsMoney());
        tv_heji.setText(entity.total);
        // With total "30" and points worth "5", price is 30.0 and the bottom shows "30.0" until
        // points are ticked.
        updatePriceTv();

        tv_beizhu.setText(entity.message);

        tv_sn.setText(entity.sn);
        tv_xiadantime.setText(DateUtils.dateToString(entity.add_time, DateUtils.TYPE_ALL));

        tv_jifen.setText(entity.coin2Money.getCoin());
        tv_jifen_money.setText(entity.coin2Money.getAsMoney());
        // Status "1" is unpaid and starts the countdown, "2" is cancelled with its reason, and
        // otherwise hasPay decides the paid state. If none of these match, the status text is left
        // untouched and the payment controls stay visible.
        if ("1".equals(entity.status)) {
            setOrderStatusText(0, entity.getPayLeftTime() + "分钟");

            try {
                minutes = entity.getPayLeftTime();
            } catch (Exception e) {
                minutes = 15;
            }

            // post runs the first tick almost at once; it shows the same minutes again and then
            // decrements, so later ticks come every 60 s.
            payHandler.post(payRunnable);
        } else if ("2".equals(entity.status)) {
            setOrderStatusText(1, entity.del_reason);
        } else if (entity.hasPay()) {
            setOrderStatusText(2, "");
        }

        // The page is revealed only after every field has been filled.
        layout_parent.setVisibility(View.VISIBLE);
    }

    private void updatePriceTv() {
        // Clamping writes back into price itself: a total of 10 with points worth 12 gives -2,
        // stored and shown as 0.
        price = price < 0 ? 0 : price;
        // Concatenation uses Double's text form, so 25 shows as "25.0"; the pay button parses this
        // text back to a number.
        tv_bottom_money.setText(price + "");
    }

    private void setAddressData(AddressEntity addr) {
        tv_contacts_address.setText(addr.city + addr.address);
        tv_contacts_phone.setText(addr.mobile);
        tv_contacts_name.setText(addr.name);
    }

    /**
     * status 0 is unpaid, 1 is cancelled, 2 is paid, and anything else is an error. Every non-zero
     * status stops the countdown and hides the points, payment and bottom bars. For status 0 the
     * content is the pay time left.
     */
    private void setOrderStatusText(int status, String content) {
        if (status == 0) {
            tv_status_title.setText("等待您付款");
            tv_status_content.setText("剩余付款时间" + content + "，完成付款后，我们将为您安排发货");
        } else if (status == 1) {
            payHandler.removeCallbacks(payRunnable);
            tv_status_title.setText("您已取消订单");
            tv_status_content.setText("取消原因: " + content);
            layout_jifen.setVisibility(View.GONE);
            layout_pay.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            tv_bottom_cancel.setVisibility(View.GONE);
            tv_bottom_pay.setVisibility(View.GONE);
        } else if (status == 2) {
            payHandler.removeCallbacks(payRunnable);
            tv_status_title.setText("您已成功支付订单");
            tv_status_content.setText("我们会尽快为您安排发货，请耐心等待");
            layout_jifen.setVisibility(View.GONE);
            layout_pay.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            tv_bottom_cancel.setVisibility(View.GONE);
            tv_bottom_pay.setVisibility(View.GONE);
        } else {
            payHandler.removeCallbacks(payRunnable);
            tv_status_title.setText("订单状态错误");
            tv_status_content.setText("订单状态错误,请稍候再试或联系客服");
            layout_jifen.setVisibility(View.GONE);
            layout_pay.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            tv_bottom_cancel.setVisibility(View.GONE);
            tv_bottom_pay.setVisibility(View.GONE);
        }
    }

    /**
     * Single-choice selection: all three are cleared first, then 0 ticks the first box, 1 WeChat
     * and 2 Alipay; any other value leaves none ticked.
     */
    private void choosePayCheckBox(int nums) {
        checkbox_jianhang.setChecked(false);
        checkbox_alipay.setChecked(false);
        checkbox_wechat.setChecked(false);

        if (nums == 0) {
            checkbox_jianhang.setChecked(true);
        } else if (nums == 1) {
            checkbox_wechat.setChecked(true);
        } else if (nums == 2) {
            checkbox_alipay.setChecked(true);
        }
    }

    /**
     * Dispatches taps by view id; ids not listed are ignored.
     */
    public void OrderDetailClick(View view) {
        switch (view.getId()) {
            case R.id.layout_order_detail_jifendixian_layout:
                // Tapping the row flips the checkbox by hand, and the new state decides the price.
                checkbox_jifen.setChecked(!checkbox_jifen.isChecked());
                if (checkbox_jifen.isChecked()) {
                    // Ticking subtracts the points value once, for example 30 - 5 = 25; unticking
                    // resets to original_price instead of adding coin back, so a clamped 0 returns
                    // to the full total.
                    price -= coin;
                } else if (!checkbox_jifen.isChecked()) {
                    price = original_price;
                }
                updatePriceTv();
                break;
            case R.id.layout_order_detail_pay_jianhanglong_layout:
                choosePayCheckBox(0);
                break;
            case R.id.layout_order_detail_pay_wechatpay_layout:
                choosePayCheckBox(1);
                break;
            case R.id.layout_order_detail_pay_alipay_layout:
                choosePayCheckBox(2);
                break;
            case R.id.layout_order_detail_bottom_cancel:
                // Opens the cancel screen; a RESULT_OK coming back is handled in onActivityResult.
                IntentUtils.intent2OrderCancel(this, order_id);
                break;
            case R.id.layout_order_detail_bottom_pay:
                // Checked in order: Alipay does nothing, WeChat pays, and every other case,
                // including the first box, pays only when points alone cover the order.
                if (checkbox_alipay.isChecked()) {
                    // Alipay selected: nothing is done here
                } else if (checkbox_wechat.isChecked()) {
                    network2PayOrder();
                } else {
                    // With total 8 and points worth 10, the shown text is "0.0", which parses to
                    // 0, so the order is paid with points and no other method.
                    if (Double.parseDouble(tv_bottom_money.getText().toString()) == 0 && checkbox_jifen.isChecked()) {
                        network2PayOrder();
                    } else {
                        toast("请选择支付方式!");
                    }
                }
                break;
        }
    }

    @Override
    protected void updateData() {
        super.updateData();
        // Reloads the same order so that the status and controls reflect the payment.
        network2PreparePay(order_id);
    }

    private void network2PayOrder() {
        DialogUtils.showLoading(this);
        // The second argument is "1" when points are ticked and "0" otherwise; the payment method
        // itself is not sent.
        NetWorkUtils.getInstance().work(NetInterface.getInstance().payOrder(order_id, checkbox_jifen.isChecked() ? "1" : "0"),
                new NetWorkCallBack<PayResultEntity>() {
                    @Override
                    public void onComplete(PayResultEntity response) {
                        DialogUtils.dismissLoading();
                        // A failed response shows the server's message.
                        if (response.success()) {
                            // The response decides the route: WeChat and Alipay only show a toast,
                            // and any other success counts as a points payment and reloads the
                            // order.
                            if (response.useWechatPay()) {
                                toast("微信支付暂不可用!");
                            } else if (response.useAliPay()) {
                                toast("支付宝支付暂不可用!");
                            } else {
                                toast("积分支付成功!");
                                updateData();
                            }
                        } else {
                            toast(response.message());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed cancel reloads the order; any other result leaves the page as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentUtils.REQUEST_CODE_CANCELORDER) {
            //取消 重新网络
            network2PreparePay(order_id);
        }
    }
}
