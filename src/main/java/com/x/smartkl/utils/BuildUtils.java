/*
 * Reads screen size, density and network state from an Android Context. Screen size and density
 * are fetched once and kept in static fields, so later calls ignore the Context passed in; calling
 * initScreenData again refreshes the size.
 */
package com.x.smartkl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class BuildUtils {
	static int[] screenData;

	public static int getScreenWidth(Context contenx) {
		// The first call fills the cache from this Context's display metrics.
		if (screenData == null) {
			initScreenData(contenx);
		}
		return screenData[0];
	}

	public static int getScreenHeight(Context contenx) {
		if (screenData == null) {
			initScreenData(contenx);
		}
		return screenData[1];
	}

	public static void initScreenData(Context contenx) {
		DisplayMetrics metrics = contenx.getResources().getDisplayMetrics();
		screenData = new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	static float density;

	public static float getDensity(Context contenx) {
		// A density of zero means it has not been read yet, so the lookup happens only once.
		if (density == 0) {
			density = contenx.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Gives true only when an active network exists, reports connected and is in state
			// CONNECTED; a missing ConnectivityManager or no active network gives false.
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
