/*
 * Reads the app's own version name from the package manager through the App singleton.
 */
package com.x.smartkl.utils;

import android.content.pm.PackageManager;

import com.x.smartkl.App;

public class PackageUtils {

	/**
	 * versionName of the manifest, e.g. "1.0".
	 */
	public static String getAppVersionName() {
		try {
			// Flag 0 asks for only the basic package info, which already carries versionName.
			return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string, not null, tells the caller that the lookup failed.
			return "";
		}
	}

}
