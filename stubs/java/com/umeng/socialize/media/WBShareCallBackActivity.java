/* Stand-in for the Umeng share SDK class com.umeng.socialize.media.WBShareCallBackActivity, the
 * Weibo share callback screen: no share ever returns here, so it just closes. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
