/*
 * Gives the screen width in pixels for the activity that holds a fragment.
 */
package com.x.smartkl.utils;

import android.support.v4.app.Fragment;

public class DestinyUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWindowsWidth(Fragment fragment) {
		return BuildUtils.getScreenWidth(fragment.getActivity());
	}

}
