/*
 * Thin static wrappers that send messages to the Android log under two fixed tags.
 */
package com.x.smartkl.utils;

import android.util.Log;

public class AppLogger {

	private static final String TAG = "smartkl";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void zhuxuLog(String msg) {
		Log.d("zhuxu", msg);
	}

}
