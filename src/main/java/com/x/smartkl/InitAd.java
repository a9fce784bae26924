package com.x.smartkl;

import android.app.Activity;

import net.youmi.android.offers.OffersManager;

public class InitAd {

	private static InitAd mInitAd;

	public static InitAd getInstance() {
		if (mInitAd == null) {
			mInitAd = new InitAd();
		}
		return mInitAd;
	}

	public void init(Activity activity) {
		// no ad account is configured; the offers wall needs no set-up
	}

	public void launch(Activity activity) {
		OffersManager.getInstance(activity).onAppLaunch();
	}

	public void hideJifen(Activity activity) {
		// the offers wall shows no points bar, so there is nothing to hide
	}

	public void exit(Activity activity) {
		OffersManager.getInstance(activity).onAppExit();
	}
}
