/*
 * Handles a QQ, WeChat or Weibo login whose name, url, type and openid arrive as intent extras. On
 * start it asks the server whether that openid is already linked to an account. If it is, the app
 * logs in with the mobile and password returned by the server; if not, the user is asked to log in
 * or register. When either of those screens returns RESULT_OK and a user is then logged in, the
 * openid is bound to that account and the session reloaded before this screen closes.
 */
package com.x.smartkl.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.TloginResultEntity;
import com.x.smartkl.interfaces.NetworkListener;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

/**
 * 第三方登录
 *
 */

public class ThirdLoginActivity extends BaseActivity {

    ImageView img;
    TextView tv_account, tv_status;
    Button btn_register, btn_login;

    String name, type, url, openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_third_login);
        findViews();
        initIntent();
    }

    private void findViews() {
        img = findViewById(R.id.layout_third_login_img);
        tv_account = findViewById(R.id.layout_third_login_account);
        tv_status = findViewById(R.id.layout_third_login_status);
        btn_login = findViewById(R.id.layout_third_login_login);
        btn_register = findViewById(R.id.layout_third_login_register);
    }

    /**
     * Any empty or missing extra ends the screen with a toast before the title, views or request
     * are set up, so later code can rely on type and openid being present. The return is needed
     * because finish does not stop the method.
     */
    private void initIntent() {
        name = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_NAME);
        url = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_URL);
        type = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_TYPE);
        openid = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_OPENID);

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url) || TextUtils.isEmpty(type) || TextUtils.isEmpty(openid)) {
            toast("数据错误!");
            finish();
            return;
        }
        initTitle();
        initView();
        network2CheckTLogin();
    }

    /**
     * Any type other than "qq" or "weixin" falls through to the Weibo title, and initView picks
     * the icon the same way.
     */
    private void initTitle() {
        TitleBar titleView = findViewById(R.id.title_bar);
        titleView.setTitle("qq".equals(type) ? "QQ登录" : "weixin".equals(type) ? "微信登录" : "微博登陆");
    }

    private void initView() {
        img.setImageResource("qq".equals(type) ? R.drawable.icon_qq : "weixin".equals(type) ? R.drawable.icon_wechat : R.drawable.icon_sinablog);
        tv_account.setText(name);
    }

    /**
     * A successful response means the openid is already linked, and response.d supplies the mobile
     * and password for a normal login. The bind buttons are hidden while that login runs. A failed
     * check only changes the status text, leaving both buttons available for binding.
     */
    private void network2CheckTLogin() {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().tLogin(openid, type), new NetWorkCallBack<TloginResultEntity>() {
            @Override
            public void onComplete(TloginResultEntity response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    tv_status.setText("正在自动登录");
                    btn_login.setVisibility(View.GONE);
                    btn_register.setVisibility(View.GONE);
                    InitUser.getInstance().network2Login(ThirdLoginActivity.this, false, false, response.d.mobile, response.d.password, null, new NetworkListener() {
                        @Override
                        public void netFinish(boolean result) {
                            if (result) {
                                toast("登录成功");
                                finish();
                            } else {
                                toast("账号信息验证失败，请重新登录!");
                            }
                        }
                    });
                } else {
                    tv_status.setText("请与您的智慧垦利账号绑定");
                }
            }
        });
    }

    /**
     * Login is opened with INTENT_KEY set to true. The two request codes are distinct, but
     * onActivityResult handles both the same way.
     */
    public void ThirdLoginClick(View view) {
        switch (view.getId()) {
            case R.id.layout_third_login_login:
                startActivityForResult(new Intent(this, LoginActivity.class).putExtra(IntentUtils.INTENT_KEY, true), IntentUtils.REQUEST_CODE_TLOGIN);
                break;

            case R.id.layout_third_login_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), IntentUtils.REQUEST_CODE_TREGISTER);
                break;
        }
    }

    /**
     * Binding happens only if the returned screen left a user logged in; otherwise nothing happens
     * and this screen stays open.
     */
    private void autoTlogin() {
        if (InitUser.getInstance().hasLogin()) {
            network2bindTlogin();
        }
    }

    /**
     * After a successful bind, network2Relogin refreshes the session, and the screen closes only
     * if that also succeeds. A failed bind shows no message.
     */
    private void network2bindTlogin() {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().bindtLogin(openid, type), new NetWorkCallBack<Base>() {
            @Override
            public void onComplete(Base response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    InitUser.getInstance().network2Relogin(ThirdLoginActivity.this, new NetworkListener() {
                        @Override
                        public void netFinish(boolean result) {
                            if (result) {
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with one of the two known request codes triggers binding; a cancelled
        // login or registration leaves the screen as it was.
        if (RESULT_OK == resultCode && IntentUtils.REQUEST_CODE_TLOGIN == requestCode) {
            autoTlogin();
        } else if (RESULT_OK == resultCode && IntentUtils.REQUEST_CODE_TREGISTER == requestCode) {
            autoTlogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InitUser.getInstance().hasLogin();
    }
}
