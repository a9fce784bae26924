/* Stand-in for the Umeng share SDK class com.umeng.socialize.UMShareAPI (not served as a jar).
 * Third-party sign-in hands back the identity that a Java system property names:
 *   umeng.auth.qq, umeng.auth.weixin, umeng.auth.sina = "openid,name,iconurl"
 *   (split at the first two commas, so the name holds no comma; the icon URL may).
 * With the property unset or empty the listener's onError runs. Either callback arrives on the
 * main thread, with data keys "openid", "name" and "iconurl". */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

	private static UMShareAPI instance;

	public static UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
			final UMAuthListener listener) {
		String identity = System.getProperty("umeng.auth."
				+ platform.name().toLowerCase(Locale.US));
		final Map<String, String> data = new HashMap<String, String>();
		if (!TextUtils.isEmpty(identity)) {
			String[] parts = identity.split(",", 3);
			data.put("openid", parts[0]);
			data.put("name", parts[1]);
			data.put("iconurl", parts[2]);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (data.isEmpty()) {
					listener.onError(platform, 0, new Throwable("no account for " + platform));
				} else {
					listener.onComplete(platform, 0, data);
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
