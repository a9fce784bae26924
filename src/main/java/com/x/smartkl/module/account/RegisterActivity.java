/*
 * Registers a new account from a phone number, an SMS code and a password typed twice, then logs
 * in with the same phone and password and returns RESULT_OK to the caller. Each field is checked
 * locally before any request is made. Sending the SMS code is throttled by a 30-second countdown.
 * The send time is saved in SPHelper, and a background thread posts one message per second to
 * smsTimeHandler. On the UI thread, smsTimeHandler swaps the send button for a "wait N seconds"
 * label and brings the button back once the period has passed.
 */
package com.x.smartkl.module.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.Base;
import com.x.smartkl.interfaces.NormalCallBackListener;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.utils.RegUtils;
import com.x.smartkl.views.TitleBar;

/**
 * 注册
 *
 */

public class RegisterActivity extends BaseActivity {

    TitleBar titleBar;

    EditText edt_phone, edt_pwd, edt_pwd2, edt_yzm;
    TextView tv_yzm_time, btn_yzm;
    CheckBox check_fwtk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        initTitle();
        findViews();
        initViews();
    }

    private void initTitle() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTxt("返回");
        titleBar.setTitle("手机注册");
        titleBar.setBlackTitle();
    }

    private void findViews() {
        edt_phone = findViewById(R.id.layout_register_edt_phone);
        btn_yzm = findViewById(R.id.layout_register_btn_yzm);
        edt_yzm = findViewById(R.id.layout_register_edt_yzm);
        edt_pwd = findViewById(R.id.layout_register_edt_pwd);
        edt_pwd2 = findViewById(R.id.layout_register_edt_pwd2);
        tv_yzm_time = findViewById(R.id.layout_register_btn_yzm_time);
        check_fwtk = findViewById(R.id.layout_register_checkbox_fwtk);
    }

    /**
     * Resumes the countdown from the saved send time, so leaving and reopening the screen does not
     * reset the throttle. If that time is already 30 s or more in the past, the thread posts the
     * finished message on its first pass. The screen closes at once when a user is already logged
     * in.
     */
    private void initViews() {
        startSmsTimeThread(SPHelper.getInstance().getSmsCodeTime());

        if (InitUser.getInstance().hasLogin())
            finish();
    }

    /**
     * One click entry point for several views, dispatched by view id. The terms text toggles the
     * checkbox, so tapping the label works like tapping the box.
     */
    public void RegisterClick(View view) {
        switch (view.getId()) {
            case R.id.layout_register_btn_yzm:
                sendYzm();
                break;

            case R.id.layout_register_fwtkbtn:
                check_fwtk.setChecked(!check_fwtk.isChecked());
                break;

            case R.id.layout_register_fwtk:
                IntentUtils.intent2WebShow(this, "http://app.portal.example/common/service", "服务条款", true);
                break;
            case R.id.layout_register_btn_ok:
                submit();
                break;
        }
    }

    private void sendYzm() {
        String phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNum(phone)) {
            toast("请输入正确的手机号");
            return;
        }

        network2SendYZM(phone);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one toast is shown at
     * a time. For example, two equal passwords that fail RegUtils.isPassword get the length
     * message, not the mismatch message. The request is sent only after the terms checkbox is also
     * ticked.
     */
    private void submit() {
        String phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNum(phone)) {
            toast("请输入正确的手机号");
            return;
        }

        String yzm = edt_yzm.getText().toString();
        if (TextUtils.isEmpty(yzm) || !RegUtils.checkYzm(yzm)) {
            toast("请输入正确的验证码");
            return;
        }

        String pwd = edt_pwd.getText().toString();
        if (TextUtils.isEmpty(pwd) || !RegUtils.isPassword(pwd)) {
            toast("请输入6-16位字母和数字密码");
            return;
        }

        String pwd_second = edt_pwd2.getText().toString();
        if (TextUtils.isEmpty(pwd_second) || !RegUtils.isPassword(pwd_second)) {
            toast("请确认输入6-16位字母和数字密码");
            return;
        }

        if (!pwd.equals(pwd_second)) {
            toast("两次密码输入不一致");
            return;
        }

        if (!check_fwtk.isChecked()) {
            toast("请先阅读并同意服务条款!");
            return;
        }

        network2Register(phone, pwd, yzm);
    }

    /**
     * The loading dialog is dismissed in the callback. On success, login runs with the phone and
     * pwd captured here, and RESULT_OK is set only inside the login callback, so the caller sees
     * success only after both steps. On failure the server's message is shown and the screen stays
     * open.
     */
    private void network2Register(final String phone, final String pwd, String captcha_code) {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().register(phone, pwd, captcha_code), new NetWorkCallBack<Base>() {
            @Override
            public void onComplete(Base response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    InitUser.getInstance().network2Login(RegisterActivity.this, phone, pwd, new NormalCallBackListener() {
                        @Override
                        public void callback() {
                            toast("注册且登录成功!");
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    toast(response.message());
                }
            }
        });
    }

    private void network2SendYZM(String mobile) {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().getSmsCode(mobile, "1"), new NetWorkCallBack<Base>() {
            @Override
            public void onComplete(Base response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    // Restarting with the current time also saves it, which is what lets initViews
                    // resume the countdown later.
                    startSmsTimeThread(System.currentTimeMillis());
                    toast(R.string.str_sms_success);
                } else {
                    toast(response.message());
                }
            }
        });
    }

    /**
     * Saves last_time first, then loops once per second on a background thread. Despite its name,
     * left_time holds the elapsed milliseconds. Example: a code sent 12.4 s ago gives left_time
     * 12400 and arg1 = 30 - 12 = 18, so the label reads "等待18秒". When 30000 ms is reached, the
     * thread posts 1011 and ends. Views are touched only through the handler, never from this
     * thread.
     */
    private void startSmsTimeThread(final long last_time) {
        SPHelper.getInstance().saveSmsCodeTime(last_time);
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    long now_time = System.currentTimeMillis();
                    long left_time = now_time - last_time;
                    if (left_time >= 30 * 1000) {
                        smsTimeHandler.sendEmptyMessage(1011);
                        return;
                    }

                    Message message = new Message();
                    message.what = 1010;
                    message.arg1 = (int) (30 - left_time / 1000);
                    smsTimeHandler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * binds to the main thread's looper. Message 1010 shows the remaining-seconds label and hides
     * the send button; 1011 does the reverse.
     */
    @SuppressLint("HandlerLeak")
    private Handler smsTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1010 == msg.what) {
                tv_yzm_time.setText("等待" + msg.arg1 + "秒");
                tv_yzm_time.setVisibility(View.VISIBLE);
                btn_yzm.setVisibility(View.GONE);
            } else if (1011 == msg.what) {
                tv_yzm_time.setVisibility(View.GONE);
                btn_yzm.setVisibility(View.VISIBLE);
            }
        }
    };
}
