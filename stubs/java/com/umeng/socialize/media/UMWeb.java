/* Stand-in for the Umeng share SDK class com.umeng.socialize.media.UMWeb: a web link to share;
 * the share stand-in sends nothing, so it keeps nothing. */
package com.umeng.socialize.media;

public class UMWeb {

	public UMWeb(String url) {
	}

	public void setTitle(String title) {
	}

	public void setThumb(UMImage thumb) {
	}

	public void setDescription(String description) {
	}
}
