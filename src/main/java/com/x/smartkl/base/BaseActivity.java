/*
 * Base activity with toast helpers that skip empty text, so callers can pass a server message that
 * may be missing.
 */
package com.x.smartkl.base;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {

	public void toast(String string) {
		if (!TextUtils.isEmpty(string)) {
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		}
	}

	public void toast(int string) {
		toast(getString(string));
	}

}
