/*
 * Gives the rest of the program a static handle to the running application and records each
 * activity from its creation to its destruction, so exitAll can finish every one still open.
 * getInstance returns null until onCreate has assigned it, which is why code such as InitVolley's
 * constructor needs the application created first.
 */
package com.x.smartkl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.module.home.MessageCenterListActivity;

import java.util.ArrayList;

public class App extends Application {

	private static App app;

	public static MainActivity mainActivity;
	public static MessageCenterListActivity messageCenterListActivity;

	/**
	 * Every activity between its onCreate and onDestroy, so that exitAll can close them.
	 */
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static App getInstance() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Removing here keeps the list to live activities only, so exitAll never finishes
				// one twice and destroyed activities are not held in memory.
				activities.remove(activity);
			}
		});
	}

	public void exitAll() {
		// A copy, because each finish may come back through onActivityDestroyed.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

}
