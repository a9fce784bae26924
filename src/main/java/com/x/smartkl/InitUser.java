/*
 * Keeps the signed-in user for the app as one shared instance, backed by SPHelper storage. The
 * login call sends the mobile number, the password (MD5-hashed unless told otherwise) and the
 * stored push token. On success it saves the returned User and tells registered listeners. Relogin
 * and auto-login reuse the saved mobile and password, and both require canUse() to pass first. Two
 * listener lists get different alerts: status listeners hear only when the user identity changes,
 * while info listeners hear on every save.
 */
package com.x.smartkl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.User;
import com.x.smartkl.interfaces.NetworkListener;
import com.x.smartkl.interfaces.NormalCallBackListener;
import com.x.smartkl.module.account.LoginActivity;
import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.RegUtils;

import java.util.ArrayList;

public class InitUser {

	/**
	 * Created lazily by getInstance on first use. Every later call returns the same object, so the
	 * listener lists and oldUser are shared app-wide.
	 */
	private static InitUser mInitUser;

	public static InitUser getInstance() {
		if (mInitUser == null) {
			mInitUser = new InitUser();
		}
		return mInitUser;
	}

	// 登录时若本地没有推送token，则需要之后再绑定
	private boolean needBindToken = false;

	public boolean needBindToken() {
		return needBindToken;
	}

	/**
	 * Interactive login: it shows the loading dialog, hashes the password and reports success only
	 * through backListener.
	 */
	public void network2Login(Activity activity, String mobile, String pwd,
			NormalCallBackListener backListener) {
		network2Login(activity, true, true, mobile, pwd, backListener, null);
	}

	/**
	 * Hashing is skipped when needMd5 is false because the password comes from a saved User.
	 * Relogin and auto-login pass false for this. backListener runs only on success, while
	 * networkListener is told the outcome either way. The loading dialog is shown and dismissed
	 * only when an activity is given and needToast is true.
	 */
	public void network2Login(final Activity activity,
			final Boolean needToast, Boolean needMd5, String mobile, String pwd,
			final NormalCallBackListener backListener,
			final NetworkListener networkListener) {
		if (activity != null && needToast) {
			DialogUtils.showLoading(activity);
		}
        // Checked before the request, so it shows whether this login went out without a push
        // token.
        needBindToken  = TextUtils.isEmpty(SPHelper.getInstance().getXgpushToken());
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().login(
						mobile,
						needMd5 ? RegUtils.getMD5(pwd) : pwd,
                        SPHelper.getInstance().getXgpushToken()),
				new NetWorkCallBack<User>() {
					@Override
					public void onComplete(User response) {
						if (activity != null && needToast) {
							DialogUtils.dismissLoading();
						}
						if (response.success()) {
							// setUserInfo stores the response and then runs userChange, so
							// listeners see the new user.
							setUserInfo(response);
							SPHelper.getInstance().setUserInfo(response);
							if (backListener != null) {
								backListener.callback();
							}
							if (networkListener != null) {
								networkListener.netFinish(true);
							}
						} else {
							// A failed login shows the server's message, and backListener is not
							// called.
							Toast.makeText(
									App.getInstance().getApplicationContext(),
									response.message(), Toast.LENGTH_SHORT)
									.show();
							if (networkListener != null) {
								networkListener.netFinish(false);
							}
						}
					}
				});
	}

	/**
	 * Calls listener only when the server reports success, after the stored user is cleared and
	 * listeners are notified with null. Its toast shows the server message for both outcomes.
	 */
	public void network2Logout(final Activity activity,
			final NormalCallBackListener listener) {
		DialogUtils.showLoading(activity);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().logout(),
				new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						toast(response.message());
						if (response.success()) {
							setUserInfo(null);
							listener.callback();
						}
					}
				});
	}

	/**
	 * Does nothing when no usable saved login exists. listener is called only on success, and a
	 * failure shows a fixed toast instead.
	 */
	public void network2Relogin(final Activity activity,
			final NetworkListener listener) {
		if (!hasLogin()) {
			return;
		}
		User userInfo = getUserInfo();
		network2Login(activity, false, false, userInfo.mobile,
				userInfo.password, null, new NetworkListener() {
					@Override
					public void netFinish(boolean result) {
						if (!result) {
							toast("登录信息验证失败，请重试!");
						} else {
							if (listener != null) {
								listener.netFinish(true);
							}
						}
					}
				});

	}

	// 有本地相关信息
	public boolean canUse() {
		// Needs a stored result whose d list is non-empty, and a first entry that has both a
		// mobile and a password.
		if (SPHelper.getInstance().getUserInfo() != null
				&& SPHelper.getInstance().getUserInfo().d.size() != 0) {
			User user = InitUser.getInstance().getUserInfo();
			if (user != null && !TextUtils.isEmpty(user.mobile)
					&& !TextUtils.isEmpty(user.password)) {
				return true;
			}
		}
		return false;
	}

	// 自动登录
	public void autoLogin(final Activity activity) {
		if (InitUser.getInstance().canUse()) {
			User user = InitUser.getInstance().getUserInfo();
			network2Login(activity, false, false, user.mobile,
					user.password, null, new NetworkListener() {
						@Override
						public void netFinish(boolean result) {
							if (!result) {
								clearLogin();
							}
							activity.startActivity(new Intent(activity,
									MainActivity.class));
							activity.finish();
						}
					});
		} else {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}

	/**
	 * Writes null straight to storage without calling userChange, so listeners are not told.
	 */
	public void clearLogin() {
		SPHelper.getInstance().setUserInfo(null);
	}

	public void setUserInfo(User result) {
		SPHelper.getInstance().setUserInfo(result);
		userChange(result);
	}

	public boolean hasLogin() {
		return canUse();
	}

	/**
	 * Returns the first entry of the stored result's d list. Callers check canUse() first so that
	 * list is known to be non-empty.
	 */
	public User getUserInfo() {
		return SPHelper.getInstance().getUserInfo().d.get(0);
	}

	private ArrayList<UserInfoChangedListener> listUserInfoChangedListener;

	private ArrayList<UserInfoChangedListener> listUserStatusChangedListener;

	public void addUserInfoChangedListener(
			UserInfoChangedListener userInfoChangedListener) {
		if (listUserInfoChangedListener == null) {
			listUserInfoChangedListener = new ArrayList<UserInfoChangedListener>();
		}
		listUserInfoChangedListener.add(userInfoChangedListener);
	}

	public void addUserStatusChangedListener(
			UserInfoChangedListener status_chengedlistener) {
		if (listUserStatusChangedListener == null) {
			listUserStatusChangedListener = new ArrayList<UserInfoChangedListener>();
		}
		listUserStatusChangedListener.add(status_chengedlistener);
	}

	public void removeUserInfoChangedListener(
			UserInfoChangedListener userInfoChangedListener) {
		if (listUserInfoChangedListener != null) {
			listUserInfoChangedListener.remove(userInfoChangedListener);
		}
	}

	public void removeUserStatusChangedListener(
			UserInfoChangedListener status_chengedlistener) {
		if (listUserStatusChangedListener != null) {
			listUserStatusChangedListener.remove(status_chengedlistener);
		}
	}

	private User oldUser;

	/**
	 * Status listeners fire only when the identity differs: either side is null, or the first
	 * entry's uid differs. Example: logging in again as the same uid skips the status listeners
	 * but still notifies every info listener. oldUser is updated after both loops so the
	 * comparison uses the user from the previous change.
	 */
	private void userChange(User user) {
		if (listUserStatusChangedListener != null) {
			int size = listUserStatusChangedListener.size();
			for (int i = 0; i < size; i++) {
				UserInfoChangedListener userInfoChangedListener = listUserStatusChangedListener
						.get(i);
				if (oldUser == null
						|| user == null
						|| !(oldUser.d.get(0).uid.equals(user.d.get(0).uid))) {
					if (null != userInfoChangedListener) {
						userInfoChangedListener.changed(user);
					}
				}
			}
		}

		if (listUserInfoChangedListener != null) {
			int size = listUserInfoChangedListener.size();
			for (int i = 0; i < size; i++) {
				UserInfoChangedListener userInfoChangedListener = listUserInfoChangedListener
						.get(i);
				if (null != userInfoChangedListener) {
					userInfoChangedListener.changed(user);
				}
			}
		}
		oldUser = user;

	}

	/**
	 * Replaces both lists with empty ones, dropping every registered listener.
	 */
	public void clearAllIstener() {
		listUserInfoChangedListener = new ArrayList<UserInfoChangedListener>();
		listUserStatusChangedListener = new ArrayList<UserInfoChangedListener>();
	}

	public static interface UserInfoChangedListener {
		public void changed(User user);
	}

	private void toast(String msg) {
		Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showUnLoginDialog(final Activity activity, String gongnengtext) {
		// Closes any open dialogs first so the login prompt is not stacked on top of them.
		DialogUtils.dismissAll();
		DialogUtils.showSimpleDialog(
				activity,
				"当前未登录，" + gongnengtext + "功能需登录后方可使用，是否登录？",
				"去登录",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity,
								LoginActivity.class));
					}
				});
	}

}
