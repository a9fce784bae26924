/* Stand-in for the Baidu map SDK class com.baidu.mapapi.navi.NaviParaOption: the start and end
 * of a navigation; BaiduMapNavigation never gets to use them. */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	public NaviParaOption startPoint(LatLng point) {
		return this;
	}

	public NaviParaOption startName(String name) {
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		return this;
	}

	public NaviParaOption endName(String name) {
		return this;
	}
}
