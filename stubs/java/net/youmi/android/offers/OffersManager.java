/* Stand-in for the Youmi offers SDK class net.youmi.android.offers.OffersManager (not served):
 * lets the app's calls run; the offers wall opens as an empty screen (OffersWallActivity). */
package net.youmi.android.offers;

import android.content.Context;
import android.content.Intent;

public class OffersManager {

	private static OffersManager instance;
	private Context context;

	public static OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager();
		}
		instance.context = context;
		return instance;
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
		context.startActivity(new Intent(context, OffersWallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void onAppExit() {
	}
}
