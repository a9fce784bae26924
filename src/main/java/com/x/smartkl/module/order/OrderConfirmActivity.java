/*
 * Builds the confirmation screen for one goods item and creates the order. initIntent reads goods
 * id, spec, price and quantity from the launching intent, and only when all four are non-empty
 * asks the server to pre-create; that reply fills the address, goods row and totals. The user can
 * replace the default address through the address chooser, whose result arrives in
 * onActivityResult. Confirming sends the create request with the chosen address id and the current
 * price field, then opens the new order's detail and closes this screen.
 */
package com.x.smartkl.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.AddressEntity;
import com.x.smartkl.entity.AddressListEntity;
import com.x.smartkl.entity.OrderCreateEntity;
import com.x.smartkl.entity.OrderPrepareEntity;
import com.x.smartkl.entity.ShopListEntity;
import com.x.smartkl.module.shop.ShopItemHolder;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

/**
 * <p>
 *     确认订单页面
 * </p>
 */
public class OrderConfirmActivity extends BaseActivity {


    /**
     * Made visible only in setData, that is, after a successful pre-create reply.
     */
    LinearLayout layout_parent;
    LinearLayout layout_contacts;
    LinearLayout layout_choose_contacts;
    TextView tv_contacts_name;
    TextView tv_contacts_phone;
    TextView tv_contacts_address;
    RelativeLayout layout_shop;
    ShopItemHolder shopItemHolder;
    TextView tv_yunfei;
    TextView tv_nums;
    TextView tv_money_all;
    EditText edt_beizhu;
    TextView tv_foot_moneyall;
    TextView tv_foot_ok;


    /**
     * 获取的上传的数据(从intent获取)
     **/
    String goodsid;
    String spec;
    /**
     * After pre-create, price holds the server's totalFee rather than the intent value, and that
     * is what the create request sends.
     */
    String price;
    String num;
    /**
     * Address the order will use. It is first set from the server default and later replaced by
     * the chooser result; null or an empty id blocks order creation.
     */
    public AddressEntity addressEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_confirm);

        initTitle();
        findViews();
        initIntent();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBlackTitle();
        titleBar.setTitle("确认订单");
    }

    private void findViews() {
        layout_parent = (LinearLayout) findViewById(R.id.layout_order_confirm_parent);
        layout_contacts = (LinearLayout) findViewById(R.id.layout_order_confirm_contacts_layout);
        layout_choose_contacts = (LinearLayout) findViewById(R.id.layout_order_confirm_contacts_choose_layout);
        tv_contacts_name = (TextView) findViewById(R.id.layout_order_confirm_contacts_name);
        tv_contacts_phone = (TextView) findViewById(R.id.layout_order_confirm_contacts_phone);
        tv_contacts_address = (TextView) findViewById(R.id.layout_order_confirm_contacts_address);
        layout_shop = (RelativeLayout) findViewById(R.id.layout_order_confirm_shop_layout);
        // Bound to the goods layout only, so the holder's lookups search that block.
        shopItemHolder = new ShopItemHolder(layout_shop);
        tv_yunfei = (TextView) findViewById(R.id.layout_order_confirm_yunfei);
        tv_nums = (TextView) findViewById(R.id.layout_order_confirm_allnums);
        tv_money_all = (TextView) findViewById(R.id.layout_order_confirm_allmoney);
        edt_beizhu = (EditText) findViewById(R.id.layout_order_confirm_beizhu);
        tv_foot_moneyall = (TextView) findViewById(R.id.layout_order_confirm_foot_allmoney);
        tv_foot_ok = (TextView) findViewById(R.id.layout_order_confirm_foot_ok);


    }

    private void initIntent() {
        goodsid = getIntent().getStringExtra(IntentUtils.INTENT_SHOP_ID);
        spec = getIntent().getStringExtra(IntentUtils.INTENT_SHOP_SPEC);
        price = getIntent().getStringExtra(IntentUtils.INTENT_SHOP_PRICE);
        num = getIntent().getStringExtra(IntentUtils.INTENT_SHOP_NUM);

        // Any empty extra stops here with a toast and no request, and the content stays hidden.
        if (TextUtils.isEmpty(goodsid) || TextUtils.isEmpty(spec) || TextUtils.isEmpty(price) || TextUtils.isEmpty(num)) {
            toast("数据错误!");
        } else {
            network2PreCreate();
        }
    }

    private void network2PreCreate() {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().orderPreCreate(goodsid, spec, price, num), new NetWorkCallBack<OrderPrepareEntity>() {
            @Override
            public void onComplete(OrderPrepareEntity response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    setData(response.d);
                } else {
                    toast(response.message());
                }
            }
        });
    }

    private void setData(OrderPrepareEntity d) {
        layout_parent.setVisibility(View.VISIBLE);

        // The default address may be null or lack an id; setAddressData then shows the choose
        // prompt.
        addressEntity = d.addrDefault;
        setAddressData(d.addrDefault);

        ShopListEntity shopE = d.goodsList;
        // This runs before price is overwritten below, so the goods row shows the intent price
        // while the totals show the server value. For example, intent price "50", num "2" and
        // totalFee "100" show 50 and 2 in the row and 100 in both totals, and price becomes "100".
        shopItemHolder.setData(shopE.cover, shopE.title, spec, price, num);
        tv_nums.setText(num);

        price = d.totalFee;
        tv_money_all.setText(d.totalFee);
        tv_foot_moneyall.setText(d.totalFee);
    }

    private void setAddressData(AddressEntity addressEntity) {
        // Exactly one of the two layouts is shown: the filled contact block when the address has
        // an id, otherwise the choose prompt. Both open the same chooser.
        if (addressEntity == null || TextUtils.isEmpty(addressEntity.id)) {
            layout_contacts.setVisibility(View.GONE);
            layout_choose_contacts.setVisibility(View.VISIBLE);
        } else {
            layout_contacts.setVisibility(View.VISIBLE);
            layout_choose_contacts.setVisibility(View.GONE);

            // City and address are joined with no separator.
            tv_contacts_address.setText(addressEntity.city + addressEntity.address);
            tv_contacts_phone.setText(addressEntity.mobile);
            tv_contacts_name.setText(addressEntity.name);
        }
    }


    private void network2CreateOrder() {

        // Checked again here because confirm can be pressed while no address is set; no request
        // goes out until the address has an id.
        if (addressEntity == null || TextUtils.isEmpty(addressEntity.id)) {
            toast("请选择收货地址");
        } else {
            DialogUtils.showLoading(this);
            // Sends the goods id, address id, spec, the current price and the remark text.
            NetWorkUtils.getInstance().work(NetInterface.getInstance().orderCreate(goodsid, addressEntity.id, spec, price, edt_beizhu.getText().toString()), new NetWorkCallBack<OrderCreateEntity>() {
                @Override
                public void onComplete(OrderCreateEntity response) {
                    DialogUtils.dismissLoading();
                    if (response.success()) {
                        // Finishing after opening the detail means back from the detail skips this
                        // screen.
                        IntentUtils.intent2OrderDetail(OrderConfirmActivity.this,response.d.id);
                        finish();
                    } else {
                        toast(response.message());
                    }
                }
            });
        }


    }

    public void OrderConfirmClick(View view) {
        switch (view.getId()) {
            // Both address layouts open the chooser, whether or not an address is already shown.
            case R.id.layout_order_confirm_contacts_layout://显示有地址
                IntentUtils.intent2ChooseAddress(this);
                break;

            case R.id.layout_order_confirm_contacts_choose_layout://未选择地址
                IntentUtils.intent2ChooseAddress(this);
                break;

            case R.id.layout_order_confirm_foot_ok://点击了确定购买
                network2CreateOrder();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the chooser's request code with RESULT_OK is handled; leaving the chooser without a
        // result keeps the previous address.
        if (requestCode == IntentUtils.REQUEST_CODE_ADDRESS_CHOOSE) {
            if (resultCode == RESULT_OK) {
                // The chooser returns an AddressListEntity under INTENT_ENTITY, converted to an
                // AddressEntity below; if that extra is null, a toast appears and the address
                // stays unchanged.
                AddressListEntity entity = (AddressListEntity) data.getExtras().get(IntentUtils.INTENT_ENTITY);
                if (entity != null) {
                    addressEntity = entity.getAddressEntity();
                    setAddressData(addressEntity);
                } else {
                    toast("选择联系人有误!");
                }
            }
        }
    }
}
