/*
 * Registers the device for push messages and stores the token it receives in SPHelper. If
 * registration finishes after a user has logged in without a token, the token is also sent to the
 * server through the bindingPush request, and that request's answer is ignored. A failed
 * registration leaves no token saved.
 */
package com.x.smartkl;

import android.app.Activity;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.Base;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;

public class InitPush {

	private static final String XG_ACCESS_ID = "XG_ACCESS_ID_PLACEHOLDER";

	private static final String XG_ACCESS_KEY = "XG_ACCESS_KEY_PLACEHOLDER";

	private static InitPush mInitPush;

	public static InitPush getInstance() {
		if (mInitPush == null) {
			mInitPush = new InitPush();
		}
		return mInitPush;
	}

	public void initPush(Activity activity) {
		XGPushManager.registerPush(activity.getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						String token = String.valueOf(data);
						// Saved whether or not a binding follows, so the token is kept for later
						// use.
						SPHelper.getInstance().saveXgpushToken(token);
						// 登录时还没有token的，拿到token后再绑定
						if (InitUser.getInstance().needBindToken()
								&& InitUser.getInstance().hasLogin()) {
							NetWorkUtils.getInstance().work(
									NetInterface.getInstance().bindingPush(
											token, XG_ACCESS_KEY, XG_ACCESS_ID),
									new NetWorkCallBack<Base>() {
										@Override
										public void onComplete(Base response) {
										}
									});
						}
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						// 注册失败则不保存token，登录时不带token
					}
				});
	}
}
