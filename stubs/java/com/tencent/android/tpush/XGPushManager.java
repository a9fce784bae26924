/* Stand-in for the XG push SDK class com.tencent.android.tpush.XGPushManager (not served):
 * there is no push service here. No activity is ever opened from a notification, and
 * registration always fails (onFail on the main thread). */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFail(null, -1, "no push service");
			}
		});
	}
}
