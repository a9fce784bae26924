/*
 * Fragment base that shows short toasts, skipping empty text.
 */
package com.x.smartkl.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseFragment extends Fragment {

	public BaseFragment() {
	}

	public void toast(String string) {
		if (!TextUtils.isEmpty(string)) {
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the string resource and passes it to the text version, which skips it if empty.
	 */
	public void toast(int string) {
		toast(getString(string));
	}

}
