/*
 * Login screen: phone and password login goes through InitUser.network2Login, register and reset
 * open their own screens, and WeChat or QQ login is handed to InitShare. It closes after a
 * successful password login, a successful registration result, or any resume with a login already
 * recorded.
 */
package com.x.smartkl.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.socialize.UMShareAPI;
import com.x.smartkl.InitShare;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.interfaces.NormalCallBackListener;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.utils.RegUtils;
import com.x.smartkl.views.TitleBar;

public class LoginActivity extends BaseActivity {

	TitleBar titleBar;
	EditText edt_phone;
	EditText edt_pwd;
	LinearLayout layout_bottom_tlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		initTitle();
		findViews();
		initIntent();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("登录");
	}

	private void findViews() {
		edt_phone = (EditText) findViewById(R.id.layout_login_edt_phone);
		edt_pwd = (EditText) findViewById(R.id.layout_login_edt_pwd);
		layout_bottom_tlogin = (LinearLayout) findViewById(R.id.layout_login_bottom_tlogin);
	}

	/**
	 * A true INTENT_KEY extra hides the third-party login row; without the extra it defaults to
	 * false and the row shows.
	 */
	private void initIntent() {
		boolean needHide = getIntent().getBooleanExtra(IntentUtils.INTENT_KEY,
				false);
		layout_bottom_tlogin.setVisibility(needHide ? View.GONE : View.VISIBLE);
	}

	/**
	 * 登录
	 */
	private void login() {
		String phone = edt_phone.getText().toString();
		String pwd = edt_pwd.getText().toString();

		// Empty fields are caught first; only then are formats checked, with one combined toast
		// for either.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			toast("手机号或密码不能为空");
			return;
		}

		if (!RegUtils.isPassword(pwd) || !RegUtils.isMobileNum(phone)) {
			toast("请输入正确的手机号和6-16位字母和数字密码");
			return;
		}

		InitUser.getInstance().network2Login(this, phone, pwd,
				new NormalCallBackListener() {

					@Override
					public void callback() {
						toast("登录成功!");
						// RESULT_OK lets a caller using startActivityForResult know the login
						// succeeded.
						setResult(RESULT_OK);
						finish();

					}
				});
	}

	public void LoginClick(View view) {
		switch (view.getId()) {
		case R.id.layout_login_register: // 注册
			startActivityForResult(new Intent(this, RegisterActivity.class),
					IntentUtils.REQUEST_CODE_REGISTER);
			break;
		case R.id.layout_login_btn_login: // 登录
			login();
			break;
		case R.id.layout_login_login_wechat_layout:// 微信登录
			InitShare.getInstance().WechatLogin(this);
			break;
		case R.id.layout_login_login_qq_layout: // QQ登录
			InitShare.getInstance().QQLogin(this);
			break;
		case R.id.layout_login_forgot_layout:// 找回密码
			startActivity(new Intent(this, ForgotPwdActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to UMShareAPI first; then a successful registration result closes this
		// screen too.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == IntentUtils.REQUEST_CODE_REGISTER) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the first, so an existing login closes the screen at
		// once.
		if (InitUser.getInstance().hasLogin()) {
			finish();
		}
	}
}
