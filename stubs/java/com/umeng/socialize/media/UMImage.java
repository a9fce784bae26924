/* Stand-in for the Umeng share SDK class com.umeng.socialize.media.UMImage: a share thumbnail
 * given by URL; nothing is loaded. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
