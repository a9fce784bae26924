/* Stand-in for the Baidu map SDK exception com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException:
 * the map app is missing or too old to navigate. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
