/* Stand-in for the Youmi offers SDK class net.youmi.android.offers.OffersManager (not served):
 * lets the app's calls run; no offers wall is shown. */
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {

	private static OffersManager instance;

	public static OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager();
		}
		return instance;
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
	}

	public void onAppExit() {
	}
}
