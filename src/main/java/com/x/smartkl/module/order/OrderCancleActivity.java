/*
 * Lets the user cancel one order, named by the order id extra, with a reason picked from four
 * radio buttons. onCreate binds the views and then reads the id. The confirm button handler maps
 * the checked button to fixed reason text and sends the cancel request with it. On success the
 * screen returns RESULT_OK to its caller and closes; on failure it stays open and shows the server
 * message.
 */
package com.x.smartkl.module.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

/**
 * <p>
 *     订单取消界面
 * </p>
 */
public class OrderCancleActivity extends BaseActivity {


    /**
     * radio0 to radio3 map in order to four fixed reason texts in OrderCancelClick; radio3 takes
     * the else branch there.
     */
    RadioButton radio0;
    RadioButton radio1;
    RadioButton radio2;
    RadioButton radio3;
    EditText edt_cancel;

    String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_cancel);

        initTitle();
        findViews();
        initIntent();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBlackTitle();
        titleBar.setTitle("取消订单");
    }

    private void findViews() {
        radio0 = (RadioButton) findViewById(R.id.layout_order_cancel_radio0);
        radio1 = (RadioButton) findViewById(R.id.layout_order_cancel_radio1);
        radio2 = (RadioButton) findViewById(R.id.layout_order_cancel_radio2);
        radio3 = (RadioButton) findViewById(R.id.layout_order_cancel_radio3);
        edt_cancel = (EditText) findViewById(R.id.layout_order_cancel_edt);
    }

    private void initIntent() {
        order_id = getIntent().getStringExtra(IntentUtils.INTENT_ORDER_ID);
        // A missing or empty id only shows a toast; the screen stays open and order_id keeps the
        // value read.
        if(TextUtils.isEmpty(order_id)){
            toast("数据错误请重试!");

        }

    }


    private void network2DeleteOrder(String oid,String content) {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().cancelOrder(oid, content), new NetWorkCallBack<Base>() {
            @Override
            public void onComplete(Base response) {
                DialogUtils.dismissLoading();
                // The server message is shown on both outcomes, before the success check.
                toast(response.message());
                if(response.success()){
                    // RESULT_OK lets a caller that started this screen for a result tell a
                    // completed cancel apart from a back press.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Takes the clicked View so one method can serve several buttons by id; only the confirm
     * button id is handled, and any other id leaves the switch doing nothing.
     */
    public void OrderCancelClick(View view){
        switch (view.getId()){
            case R.id.layout_order_cancel_btn_ok:
                // With no reason chosen, nothing is sent.
                if(!radio0.isChecked()&&!radio1.isChecked()&&!radio2.isChecked()&&!radio3.isChecked()){
                    toast("请选择取消原因");
                }else{

                    // Buttons are tested in the order 0, 1, 2 and the else takes the rest. The
                    // guard above proves at least one is checked, so reaching else means radio3 is
                    // checked: for example, radio3 alone fails all three tests and sends the last
                    // reason.
                    if(radio0.isChecked()){
                        network2DeleteOrder(order_id,"不想买了");
                    }else if(radio1.isChecked()){
                        network2DeleteOrder(order_id,"信息填错重新下单");
                    }else if(radio2.isChecked()){
                        network2DeleteOrder(order_id,"卖家缺货");
                    }else {
                        network2DeleteOrder(order_id,"其它原因");
                    }
                }
                break;
        }
    }



}
