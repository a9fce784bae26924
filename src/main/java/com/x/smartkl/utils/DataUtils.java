/*
 * Puts a string on the system clipboard as a plain-text clip with no label.
 */
package com.x.smartkl.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class DataUtils {

	/**
	 * 复制到剪切板
	 */
	public static void copy(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The new clip replaces whatever the clipboard held before.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

}
