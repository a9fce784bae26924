/* Stand-in for the Umeng share SDK enum com.umeng.socialize.bean.SHARE_MEDIA: the platforms the
 * app signs in with and shares to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
