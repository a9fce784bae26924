/*
 * Password-change screen: the button handler runs submit, which checks the three fields locally,
 * then network2ChangePwd sends the old and new password to the server. A loading dialog covers the
 * request; on success the stored login is cleared and the user is moved to LoginActivity, while on
 * failure the server message is shown and the screen stays open.
 */
package com.x.smartkl.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.RegUtils;
import com.x.smartkl.views.TitleBar;

public class ChangePwdActivity extends BaseActivity {

	TitleBar titleBar;
	EditText edt_pwd_old;
	EditText edt_pwd;
	EditText edt_pwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changepwd);
		initTitle();
		findViews();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("修改密码");
		titleBar.setBlackTitle();
	}

	private void findViews() {
		edt_pwd_old = (EditText) findViewById(R.id.layout_changepwd_edt_oldpwd);
		edt_pwd = (EditText) findViewById(R.id.layout_changepwd_edt_pwd);
		edt_pwd2 = (EditText) findViewById(R.id.layout_changepwd_edt_pwd2);
	}

	/**
	 * Stops at the first failure with its own toast, in order: old password, new, confirmation,
	 * then equality. Each must also pass RegUtils.isPassword, so a malformed old password never
	 * reaches the server.
	 */
	private void submit() {
		String old_pwd = edt_pwd_old.getText().toString();

		if (TextUtils.isEmpty(old_pwd) || !RegUtils.isPassword(old_pwd)) {
			toast("请输入原密码");
			return;
		}

		String new_pwd = edt_pwd.getText().toString();
		if (TextUtils.isEmpty(new_pwd) || !RegUtils.isPassword(new_pwd)) {
			toast("请输入6-16位字母和数字新密码");
			return;
		}

		String new_pwd_2 = edt_pwd2.getText().toString();
		if (TextUtils.isEmpty(new_pwd_2) || !RegUtils.isPassword(new_pwd_2)) {
			toast("请确认输入新密码");
			return;
		}

		if (!new_pwd.equals(new_pwd_2)) {
			toast("两次密码输入不一致");
			return;
		}

		network2ChangePwd(old_pwd, new_pwd);

	}

	private void network2ChangePwd(String oldpwd, String newpwd) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().changePwd(oldpwd, newpwd),
				new NetWorkCallBack<Base>() {

					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							// Clearing the login before opening LoginActivity ends the old session
							// so the user signs in again; finish() drops this screen from the back
							// stack.
							InitUser.getInstance().clearLogin();

							startActivity(new Intent(ChangePwdActivity.this,
									LoginActivity.class));
							finish();
							toast("修改成功!");
						} else {
							toast(response.message());
						}
					}
				});
	}

	/**
	 * Public with a View argument, the signature a layout onClick handler needs; ids other than
	 * the OK button are ignored.
	 */
	public void ChangePwdClick(View view) {
		switch (view.getId()) {
		case R.id.layout_changepwd_btn_ok:// 提交
			submit();
			break;
		}
	}
}
