/*
 * Drives the account screens as a user would, typing into fields and clicking buttons, against a
 * stub server that keeps users, sent SMS codes and channel preferences in its data object. Server
 * replies arrive asynchronously, so the tests poll with waitFor or waitForToast, and they read
 * server data only inside synchronized(server). Each test starts from a reset server, and the
 * third-party identity property is cleared after each test. Local field checks come first in each
 * flow; the server's refusals are then checked by passing those checks with wrong data.
 */
package com.x.smartkl.module.account;

import static com.x.smartkl.AppTestSupport.open;
import static com.x.smartkl.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.utils.RegUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Register, log in, passwords, log out and third-party login, from the Mine tab as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * An account the stub server already knows: asking a code for this number is refused, and
	 * logging in with PASSWORD succeeds.
	 */
	public static final String MOBILE = "13800000002";
	public static final String PASSWORD = "654321";

	/**
	 * The stub server returned by reset, read by smsCode and by the server-side assertions.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	@After
	public void tearDown() {
		// Removes the third-party identity set by the binding test so it cannot affect later
		// tests.
		System.clearProperty("umeng.auth.weixin");
	}

	/** The server's record of the account with this phone number (call under the server's lock). */
	public static JsonObject serverUser(StubServer server, String mobile) {
		// Linear scan of the users array by mobile; returns the first match, or null when no user
		// has the number.
		for (JsonElement e : server.data().getAsJsonArray("users")) {
			if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Waits until the server has stored a code for this number under sms, then reads its code
	 * field; both reads hold the server lock because the server may update data while the test
	 * reads it.
	 */
	String smsCode(final String mobile) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server) {
					return server.data().has("sms") && server.data().getAsJsonObject("sms").has(mobile);
				}
			}
		});
		synchronized (server) {
			return server.data().getAsJsonObject("sms").getAsJsonObject(mobile).get("code").getAsString();
		}
	}

	/** The code's countdown thread ticks for 30 s, past the test: its ticks go to a handler that does nothing. */
	static void endCountdown(Activity screen) throws Exception {
		// getDeclaredField searches only the screen's own class, so smsTimeHandler must be
		// declared there and not in a superclass.
		Field handler = screen.getClass().getDeclaredField("smsTimeHandler");
		handler.setAccessible(true);
		handler.set(screen, new Handler(Looper.getMainLooper()));
	}

	/**
	 * Sets the text directly instead of typing key by key; TextWatchers on the field still fire.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the latest toast right after the click, so it only suits checks the screen makes
	 * before any server call.
	 */
	static String toastAfterClick(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerWithSmsCodeCreatesTheAccountAndLogsIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_fragment_mine_register_btn).performClick();
		final RegisterActivity register = open(main, RegisterActivity.class);

		type(register, R.id.layout_register_edt_phone, "13900000009");
		// Asking for a code makes the stub server store one for this number, which smsCode reads
		// back in place of a real message.
		register.findViewById(R.id.layout_register_btn_yzm).performClick();
		String code = smsCode("13900000009");
		// Once the server accepts, the countdown view replaces the send button; waiting for it
		// confirms the request finished.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.findViewById(R.id.layout_register_btn_yzm_time).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, register.findViewById(R.id.layout_register_btn_yzm).getVisibility());

		type(register, R.id.layout_register_edt_yzm, code);
		type(register, R.id.layout_register_edt_pwd, "abc123");
		type(register, R.id.layout_register_edt_pwd2, "abc123");
		// Ticks the terms box; without it submission is refused, as the validation test shows.
		register.findViewById(R.id.layout_register_fwtkbtn).performClick();
		register.findViewById(R.id.layout_register_btn_ok).performClick();
		AppTestSupport.waitForToast("注册且登录成功!");

		assertTrue(register.isFinishing());
		assertEquals("13900000009", InitUser.getInstance().getUserInfo().mobile);
		synchronized (server) {
			// The server stores the MD5 of the password, so the check compares against
			// RegUtils.getMD5 rather than the plain text.
			assertEquals(RegUtils.getMD5("abc123"), serverUser(server, "13900000009").get("password").getAsString());
		}
		endCountdown(register);
	}

	@Test
	public void registerChecksEachFieldAndTheServerRefusesAKnownPhone() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each step fixes the previous field and breaks the next one, so every toast names exactly
		// one failed check, in the order phone, code, password, confirmation, match, terms.
		type(register, R.id.layout_register_edt_phone, "1380000");
		assertEquals("请输入正确的手机号", toastAfterClick(register, R.id.layout_register_btn_yzm));

		type(register, R.id.layout_register_edt_phone, "13900000010");
		type(register, R.id.layout_register_edt_yzm, "12a");
		assertEquals("请输入正确的验证码", toastAfterClick(register, R.id.layout_register_btn_ok));
		type(register, R.id.layout_register_edt_yzm, "123456");
		type(register, R.id.layout_register_edt_pwd, "abc");
		assertEquals("请输入6-16位字母和数字密码", toastAfterClick(register, R.id.layout_register_btn_ok));
		type(register, R.id.layout_register_edt_pwd, "abc123");
		// abc_12 has six characters but contains an underscore, so the confirmation fails the
		// letters-and-digits rule before the two passwords are compared.
		type(register, R.id.layout_register_edt_pwd2, "abc_12");
		assertEquals("请确认输入6-16位字母和数字密码", toastAfterClick(register, R.id.layout_register_btn_ok));
		type(register, R.id.layout_register_edt_pwd2, "abc124");
		assertEquals("两次密码输入不一致", toastAfterClick(register, R.id.layout_register_btn_ok));
		type(register, R.id.layout_register_edt_pwd2, "abc123");
		assertEquals("请先阅读并同意服务条款!", toastAfterClick(register, R.id.layout_register_btn_ok));

		// a code that was never sent
		register.findViewById(R.id.layout_register_fwtkbtn).performClick();
		// Every local check now passes, so the request reaches the server, which refuses 123456
		// because no code was sent for this number.
		register.findViewById(R.id.layout_register_btn_ok).performClick();
		AppTestSupport.waitForToast("验证码错误");

		// The known number is refused at the code request, and the send button stays visible with
		// no countdown.
		type(register, R.id.layout_register_edt_phone, MOBILE);
		register.findViewById(R.id.layout_register_btn_yzm).performClick();
		AppTestSupport.waitForToast("该手机号已注册");
		assertEquals(View.VISIBLE, register.findViewById(R.id.layout_register_btn_yzm).getVisibility());
	}

	@Test
	public void loginStartsTheSessionAndMineShowsNicknameAndPoints() {
		// Login starts from the Mine tab and main stays alive, so after the login screen finishes,
		// the same fragment is checked for the member's name and points.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_fragment_mine_login_btn).performClick();
		LoginActivity login = open(main, LoginActivity.class);
		// On a plain login the third-party row shows; in the binding flow below it is hidden.
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_bottom_tlogin).getVisibility());

		type(login, R.id.layout_login_edt_phone, MOBILE);
		type(login, R.id.layout_login_edt_pwd, PASSWORD);
		login.findViewById(R.id.layout_login_btn_login).performClick();
		AppTestSupport.waitForToast("登录成功!");

		assertTrue(login.isFinishing());
		assertTrue(SPHelper.getInstance().getCookieString().startsWith("SESSID="));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fragment_mine_logined_parent).getVisibility());
		assertEquals("小红", text(main, R.id.layout_fragment_mine_logined_name));
		assertEquals("35.00", text(main, R.id.layout_fragment_mine_logined_jifen));
		// the password goes in the form body, not in the url
		String md5 = RegUtils.getMD5(PASSWORD);
		assertFalse(NetInterface.getInstance().login(MOBILE, md5, null).url.contains(md5));
	}

	@Test
	public void loginChecksTheFieldsAndShowsTheServersRefusal() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are rejected before any format check.
		assertEquals("手机号或密码不能为空", toastAfterClick(login, R.id.layout_login_btn_login));
		type(login, R.id.layout_login_edt_phone, MOBILE);
		type(login, R.id.layout_login_edt_pwd, "12345");
		// A five-character password fails the 6-16 rule locally, with no server call.
		assertEquals("请输入正确的手机号和6-16位字母和数字密码", toastAfterClick(login, R.id.layout_login_btn_login));
		type(login, R.id.layout_login_edt_pwd, "1234567");
		// Seven characters pass locally, so the server answers and refuses the wrong password; no
		// session starts and the screen stays open.
		login.findViewById(R.id.layout_login_btn_login).performClick();
		AppTestSupport.waitForToast("手机号或密码错误");
		assertFalse(InitUser.getInstance().hasLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.layout_login_forgot_layout).performClick();
		ForgotPwdActivity forgot = open(login, ForgotPwdActivity.class);
		type(forgot, R.id.layout_forgotpwd_edt_phone, MOBILE);
		forgot.findViewById(R.id.layout_forgotpwd_btn_yzm).performClick();
		type(forgot, R.id.layout_forgotpwd_edt_yzm, smsCode(MOBILE));
		type(forgot, R.id.layout_forgotpwd_edt_pwd, "newpass1");
		type(forgot, R.id.layout_forgotpwd_edt_pwd2, "newpass1");
		forgot.findViewById(R.id.layout_forgotpwd_btn_ok).performClick();
		AppTestSupport.waitForToast("密码已重置，请使用新密码登录");
		assertTrue(forgot.isFinishing());

		// Logging in with the old password through InitUser proves the server no longer accepts
		// it; AppTestSupport.login then succeeds with the new one.
		InitUser.getInstance().network2Login(null, false, true, MOBILE, PASSWORD, null, null);
		AppTestSupport.waitForToast("手机号或密码错误");
		AppTestSupport.login(MOBILE, "newpass1");
		endCountdown(forgot);
	}

	@Test
	public void changingThePasswordChecksTheOldOneThenLogsOut() {
		AppTestSupport.login(MOBILE, PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_fragment_mine_xgmm_layout).performClick();
		ChangePwdActivity change = open(main, ChangePwdActivity.class);
		// A wrong old password is refused by the server and the session survives; only the second
		// attempt with PASSWORD changes it.
		type(change, R.id.layout_changepwd_edt_oldpwd, "111111");
		type(change, R.id.layout_changepwd_edt_pwd, "newpass2");
		type(change, R.id.layout_changepwd_edt_pwd2, "newpass2");
		change.findViewById(R.id.layout_changepwd_btn_ok).performClick();
		AppTestSupport.waitForToast("原密码错误");
		assertTrue(InitUser.getInstance().hasLogin());

		type(change, R.id.layout_changepwd_edt_oldpwd, PASSWORD);
		change.findViewById(R.id.layout_changepwd_btn_ok).performClick();
		AppTestSupport.waitForToast("修改成功!");
		// A successful change ends the local session, and the change screen then starts
		// LoginActivity.
		assertFalse(InitUser.getInstance().hasLogin());
		open(change, LoginActivity.class);
		synchronized (server) {
			assertEquals(RegUtils.getMD5("newpass2"), serverUser(server, MOBILE).get("password").getAsString());
		}
	}

	@Test
	public void logoutTakesMineAndTheNewsChannelsBackToTheGuestView() {
		// Builds member preferences under user_channels key "2" as a deep copy of every channel,
		// hiding only id 6; the copy leaves the shared channels array untouched.
		synchronized (server) {
			// this member shows one more channel than a guest sees
			JsonObject prefs = new JsonObject();
			prefs.add("2", server.data().getAsJsonArray("channels").deepCopy());
			for (JsonElement c : prefs.getAsJsonArray("2")) {
				c.getAsJsonObject().addProperty("hide", "6".equals(c.getAsJsonObject().get("id").getAsString()) ? "1" : "0");
			}
			server.data().add("user_channels", prefs);
		}
		AppTestSupport.login(MOBILE, PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
		// Five tabs for the member against four after logout shows that the channel bar reloads
		// when the session ends.
		waitForChildren(tabs, 5);

		main.findViewById(R.id.layout_fragment_mine_logout_btn).performClick();
		final View guest = main.findViewById(R.id.layout_fragment_mine_unlogin_parent);
		// Logout completes asynchronously, so the test waits for the guest panel before checking
		// the toast, the session and the hidden logout button.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return guest.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(ShadowToast.showedToast("已退出登录"));
		assertFalse(InitUser.getInstance().hasLogin());
		assertEquals(View.GONE, main.findViewById(R.id.layout_fragment_mine_logout_btn).getVisibility());
		waitForChildren(tabs, 4);
	}

	/**
	 * Waits for an exact child count, so a leftover extra tab keeps it waiting.
	 */
	private static void waitForChildren(final LinearLayout layout, final int count) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return layout.getChildCount() == count;
			}
		});
	}

	@Test
	public void thirdPartyLoginBindsAnUnboundIdentityAndThenLogsItIn() {
		// The property supplies the third-party identity as comma-separated id, nickname and
		// avatar address; the nickname shows on screen and the id is what gets bound.
		System.setProperty("umeng.auth.weixin", "wx-open-2,小红的微信," + AppTestSupport.server().url() + "/files/pic/wx.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ThirdLoginActivity third = startThirdLogin(main);
		assertEquals("小红的微信", text(third, R.id.layout_third_login_account));
		// The status text changes once the server reports that the identity is bound to no
		// account.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "请与您的智慧垦利账号绑定".equals(text(third, R.id.layout_third_login_status));
			}
		});

		// log in to the account it is to be bound to; the login screen hides the third-party row
		third.findViewById(R.id.layout_third_login_login).performClick();
		// The login screen started for binding hides the third-party row and, on success, sets
		// RESULT_OK for its caller.
		Intent forLogin = shadowOf(third).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.layout_login_bottom_tlogin).getVisibility());
		type(login, R.id.layout_login_edt_phone, MOBILE);
		type(login, R.id.layout_login_edt_pwd, PASSWORD);
		login.findViewById(R.id.layout_login_btn_login).performClick();
		AppTestSupport.waitForToast("登录成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Robolectric does not pass results between these screens by itself, so the result is
		// handed to the third-party screen by hand; it then binds and finishes.
		shadowOf(third).receiveResult(forLogin, Activity.RESULT_OK, null);
		waitForFinish(third);
		synchronized (server) {
			assertEquals("wx-open-2", serverUser(server, MOBILE).get("weixin_id").getAsString());
		}

		// the bound identity now logs straight in
		InitUser.getInstance().setUserInfo(null);
		ThirdLoginActivity again = startThirdLogin(main);
		AppTestSupport.waitForToast("登录成功");
		assertEquals("正在自动登录", text(again, R.id.layout_third_login_status));
		assertEquals(MOBILE, InitUser.getInstance().getUserInfo().mobile);
		assertTrue(again.isFinishing());
	}

	/**
	 * The third-party screen is started only after an asynchronous step, so this waits for a
	 * started intent; peek leaves it in place for open to take.
	 */
	private static ThirdLoginActivity startThirdLogin(final MainActivity main) {
		main.findViewById(R.id.layout_fragment_mine_wechat_login_layout).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		return open(main, ThirdLoginActivity.class);
	}

	/**
	 * Polls because the screen finishes only after a server reply.
	 */
	static void waitForFinish(final Activity activity) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}
}
