/* Stand-in for the SlidingMenu library class com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
 * (served by no registry): the app only declares a field of this type. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
