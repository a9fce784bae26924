/* Stand-in for the Baidu location SDK class com.baidu.location.LocationClient (not served here).
 * The device position is a setting: Java system property baidu.location = "lat,lng" (decimal
 * degrees, e.g. "37.59,118.55"), reported as type 161 (TypeNetWorkLocation). Unset or empty, the
 * fix fails with type 167 (TypeServerError). Each start() delivers one fix on the main thread;
 * stop() drops a fix not yet delivered. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		String position = System.getProperty("baidu.location");
		final BDLocation location = new BDLocation();
		if (TextUtils.isEmpty(position)) {
			location.setLocType(BDLocation.TypeServerError);
		} else {
			String[] latLng = position.split(",");
			location.setLocType(BDLocation.TypeNetWorkLocation);
			location.setLatitude(Double.parseDouble(latLng[0].trim()));
			location.setLongitude(Double.parseDouble(latLng[1].trim()));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
