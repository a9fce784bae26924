/* Stand-in for the Baidu map SDK class com.baidu.mapapi.model.LatLng (not served here): a point
 * in decimal degrees, only handed to NaviParaOption, which never uses it. */
package com.baidu.mapapi.model;

public class LatLng {

	public LatLng(double latitude, double longitude) {
	}
}
