/*
 * Runs third-party login and web-page sharing for three platforms. Each login method asks the
 * platform for the user's profile. On success it opens the third-party login screen with a type
 * tag, the avatar url, the name and the openid; on error it only shows a toast. startShare builds
 * a web link card and opens the share panel limited to the same three platforms.
 */
package com.x.smartkl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.x.smartkl.utils.IntentUtils;

import java.util.Map;

public class InitShare {

	private static InitShare mInitShare;

	public static InitShare getInstance() {
		if (mInitShare == null) {
			mInitShare = new InitShare();
		}
		return mInitShare;
	}

	public void WechatLogin(Activity activity) {
		thirdLogin(activity, SHARE_MEDIA.WEIXIN, "weixin");
	}

	public void QQLogin(Activity activity) {
		thirdLogin(activity, SHARE_MEDIA.QQ, "qq");
	}

	public void SinaLogin(Activity activity) {
		thirdLogin(activity, SHARE_MEDIA.SINA, "sina");
	}

	// 授权并取得用户信息后，交给第三方登录页面去绑定或登录
	private void thirdLogin(final Activity activity, SHARE_MEDIA platform,
			final String type) {
		UMShareAPI.get(activity).getPlatformInfo(activity, platform,
				new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int action,
							Map<String, String> data) {
						// A key missing from the returned map gives null here, and that null is
						// passed on as is.
						IntentUtils.intent2ThirdLoginActivity(activity, type,
								data.get("iconurl"), data.get("name"),
								data.get("openid"));
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action,
							Throwable t) {
						Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	public void startShare(Activity activity, String url, String title,
			String imageUrl, String text, UMShareListener listener) {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		// An empty or null image url leaves the card without a thumbnail instead of trying to load
		// one.
		if (!TextUtils.isEmpty(imageUrl)) {
			web.setThumb(new UMImage(activity, imageUrl));
		}
		web.setDescription(text);
		new ShareAction(activity).withMedia(web)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
				.setCallback(listener).open();
	}
}
