/*
 * Callback told the Context of an activity being destroyed.
 */
package com.x.smartkl.interfaces;

import android.content.Context;

public interface Interface_ActivityListener {

	public void onActivityDestroy(Context context);
}
