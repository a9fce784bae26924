/*
 * Lets the user edit their nickname, starting from the stored one. A non-empty entry is sent to
 * the server, and the server's message is shown. On success InitUser's relogin is called and the
 * screen closes.
 */
package com.x.smartkl.module.user;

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
import com.x.smartkl.views.TitleBar;

public class UserChangeNicknameActivity extends BaseActivity {
	TitleBar titleBar;
	EditText edt_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changenickname);

		initTitle();
		findViews();
		initViews();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("修改昵称");
		titleBar.setBlackTitle();
	}

	private void findViews() {
		edt_name = (EditText) findViewById(R.id.layout_changenickname_edt);
	}

	private void initViews() {
		edt_name.setText(InitUser.getInstance().getUserInfo().nickname);
		// Puts the cursor after the prefilled nickname so that typing appends to it.
		edt_name.setSelection(edt_name.getText().toString().length());
	}

	private void check() {
		String name = edt_name.getText().toString();
		// TextUtils.isEmpty only rejects zero-length text, so a name made only of spaces still
		// goes to the server.
		if (TextUtils.isEmpty(name)) {
			toast("请输入要修改的昵称");
		} else {
			network2ChangeNickname(name);
		}
	}

	private void network2ChangeNickname(String name) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().changeNickname(name),
				new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						toast(response.message());
						// On failure the screen stays open with the typed name kept, so the user
						// can retry.
						if (response.success()) {
							InitUser.getInstance().network2Relogin(
									UserChangeNicknameActivity.this, null);
							finish();
						}
					}
				});
	}

	public void ChangeNickNameClick(View view) {
		switch (view.getId()) {
		case R.id.layout_changenickname_btn_submit:
			check();
			break;
		default:
			break;
		}
	}
}
