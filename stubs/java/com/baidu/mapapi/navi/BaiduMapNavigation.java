/* Stand-in for the Baidu map SDK class com.baidu.mapapi.navi.BaiduMapNavigation: there is no
 * map app here, so opening a navigation always throws BaiduMapAppNotSupportNaviException. */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void setSupportWebNavi(boolean support) {
	}

	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
		throw new BaiduMapAppNotSupportNaviException("map app not installed");
	}
}
