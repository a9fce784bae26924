/*
 * Password-reset screen driven by two buttons. sendYzm checks the phone and requests an SMS code;
 * on success startSmsTimeThread records the send time and runs a 30-second countdown that swaps
 * the send button for a timer label through smsTimeHandler. submit checks phone, code and both
 * passwords in order, then network2ForgotPwd posts them and closes the screen once the server
 * reports success.
 */
package com.x.smartkl.module.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.Base;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.RegUtils;
import com.x.smartkl.views.TitleBar;

public class ForgotPwdActivity extends BaseActivity {

	private static int MSG_TIME = 1;
	TitleBar titleBar;
	EditText edt_phone;
	EditText edt_yzm;
	EditText edt_pwd;
	EditText edt_pwd2;
	TextView btn_yzm;
	TextView tv_yzm_time;
	/**
	 * Created during field setup on the main thread, so its messages run there and may touch
	 * views: 1010 shows the seconds left from arg1 and hides the send button, 1011 restores the
	 * button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler smsTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (1010 == msg.what) {
				tv_yzm_time.setText("等待" + msg.arg1 + "秒");
				tv_yzm_time.setVisibility(View.VISIBLE);
				btn_yzm.setVisibility(View.GONE);
			} else if (1011 == msg.what) {
				tv_yzm_time.setVisibility(View.GONE);
				btn_yzm.setVisibility(View.VISIBLE);
			}
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_TIME) {
				tv_yzm_time.setText(msg.arg1 + "s");
				if (msg.arg1 == 0) {
					tv_yzm_time.setVisibility(View.GONE);
					btn_yzm.setVisibility(View.VISIBLE);
				} else {
					tv_yzm_time.setVisibility(View.VISIBLE);
					btn_yzm.setVisibility(View.GONE);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forgotpwd);
		initTitle();
		findViews();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackTxt("登录");
		titleBar.setTitle("找回密码");
		titleBar.setBlackTitle();
	}

	private void findViews() {
		edt_phone = (EditText) findViewById(R.id.layout_forgotpwd_edt_phone);
		btn_yzm = (TextView) findViewById(R.id.layout_forgotpwd_btn_yzm);
		edt_yzm = (EditText) findViewById(R.id.layout_forgotpwd_edt_yzm);
		edt_pwd = (EditText) findViewById(R.id.layout_forgotpwd_edt_pwd);
		edt_pwd2 = (EditText) findViewById(R.id.layout_forgotpwd_edt_pwd2);
		tv_yzm_time = (TextView) findViewById(R.id.layout_forgotpwd_btn_yzm_time);
	}

	/**
	 * 发送验证码
	 */
	private void sendYzm() {
		String phone = edt_phone.getText().toString();
		// Empty and malformed numbers get the same toast and no request is sent.
		if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNum(phone)) {
			toast("请输入正确的手机号");
			return;
		}
		network2SendYZM(phone);
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param mobile
	 */
	private void network2SendYZM(String mobile) {
		// The countdown starts only after the server accepts the request, timed from that
		// response.
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getSmsCode(mobile, "0"),
				new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							startSmsTimeThread(System.currentTimeMillis());
							toast(R.string.str_sms_success);
						} else {
							toast(response.message());
						}
					}
				});
	}

	/**
	 * Each check toasts and returns on the first failure, in field order, so only the first
	 * problem is reported.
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
			toast("请输入6-16位字母和数字新密码");
			return;
		}

		String pwd_second = edt_pwd2.getText().toString();
		if (TextUtils.isEmpty(pwd_second) || !RegUtils.isPassword(pwd_second)) {
			toast("请确认输入新密码");
			return;
		}

		if (!pwd.equals(pwd_second)) {
			toast("两次密码输入不一致");
			return;
		}

		network2ForgotPwd(phone, yzm, pwd);
	}

	private void network2ForgotPwd(String mobile, String code, String pwd) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().forgotPwd(mobile, code, pwd),
				new NetWorkCallBack<Base>() {

					@Override
					public void onComplete(Base response) {
						// The server message is shown on success and failure alike; only success
						// closes the screen.
						toast(response.message());
						DialogUtils.dismissLoading();
						if (response.success()) {
							finish();
						}

					}
				});
	}

	/**
	 * Saves last_time through SPHelper, then polls once a second on a background thread. Seconds
	 * left is 30 minus whole elapsed seconds: 12,400 ms elapsed gives 30 - 12 = 18. At 30,000 ms
	 * it sends 1011 and the loop ends; view changes always go through smsTimeHandler.
	 */
	private void startSmsTimeThread(final long last_time) {
		SPHelper.getInstance().saveSmsCodeTime(last_time);
		new Thread() {
			public void run() {
				while (true) {
					long now_time = System.currentTimeMillis();
					long left_time = now_time - last_time;
					if (left_time >= 30 * 1000) {
						smsTimeHandler.sendEmptyMessage(1011);
						break;
					} else {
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
			};
		}.start();
	}

	/**
	 * Layout click handler for the send-code and submit buttons; other ids do nothing.
	 */
	public void ForgotClick(View view) {
		switch (view.getId()) {
		case R.id.layout_forgotpwd_btn_yzm:// 发送验证码
			sendYzm();
			break;
		case R.id.layout_forgotpwd_btn_ok:// 提交
			submit();
			break;
		}
	}
}
