/*
 * Forwards local bitmap loading to PhotoUtils.getBitmap.
 */
package com.x.smartkl.utils;

import android.graphics.Bitmap;

public class PicDataUtils {

	/**
	 * 读取本地图片，失败时返回null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return PhotoUtils.getBitmap(path);
	}

}
