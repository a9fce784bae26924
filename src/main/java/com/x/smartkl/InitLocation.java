/*
 * Wraps a single lazily created location client that answers one fix per start. The listener stops
 * the client as soon as a location arrives and passes the location to whichever callback was set
 * last. init must run before getLocationClient returns anything but null, and starting the client
 * is left to the caller.
 */
package com.x.smartkl;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class InitLocation {

	private static InitLocation mInitLocation;

	public static InitLocation getInstance() {
		if (mInitLocation == null) {
			mInitLocation = new InitLocation();
		}
		return mInitLocation;
	}

	private LocationClient mLocationClient;

	private LocationCallBackLinstener mCallBackLinstener;

	public void init(Activity activity) {
		// Repeat calls keep the first client and its listener.
		if (mLocationClient != null) {
			return;
		}
		mLocationClient = new LocationClient(activity.getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 每次start只取一次位置
				mLocationClient.stop();
				if (mCallBackLinstener != null) {
					mCallBackLinstener.callback(location);
				}
			}
		});
	}

	public void setLocationCallBackLinstener(
			LocationCallBackLinstener callBackLinstener) {
		mCallBackLinstener = callBackLinstener;
	}

	public LocationClient getLocationClient() {
		return mLocationClient;
	}

	public interface LocationCallBackLinstener {
		void callback(BDLocation location);
	}
}
