/*
 * Shows the payment result page, titled success or failure from the boolean extra
 * "intent_string_second", which counts as failure when it is missing.
 */
package com.x.smartkl.module.order;

import android.os.Bundle;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.utils.AppLogger;
import com.x.smartkl.views.TitleBar;

public class PayResultActivity extends BaseActivity {
    private boolean isSucceed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_result);
        // initIntent must run before initTitle, because the title reads isSucceed.
        initIntent();
        initTitle();
        findViews();
        initViews();
    }

    private void initIntent() {
        isSucceed = getIntent().getBooleanExtra("intent_string_second", false);
        AppLogger.i(isSucceed + "");
    }

    private void initTitle() {
        TitleBar actionTitlebar = (TitleBar) findViewById(R.id.title_bar);
        actionTitlebar.setTitle(isSucceed ? "支付成功" : "支付失败");
    }

    private void findViews() {

    }

    private void initViews(){

    }
}
