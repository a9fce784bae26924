/* Stand-in for the Umeng share SDK class com.umeng.socialize.ShareAction: lets the app's share
 * code run; open() shows no share board and sends nothing. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	public ShareAction(Activity activity) {
	}

	public ShareAction withMedia(UMWeb web) {
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		return this;
	}

	public void open() {
	}
}
