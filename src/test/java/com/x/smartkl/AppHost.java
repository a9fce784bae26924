package com.x.smartkl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x.smartkl.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: the stub server comes up, the App from the
 * manifest is created, its launcher activity runs, and each activity it starts runs in turn; the
 * text each settled screen shows is printed. On a first start the splash settles on the guide
 * pages, which the user leaves by tapping the last one. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + AppTestSupport.reset().url());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("== " + activity.getClass().getSimpleName());
			intent = nextStarted(activity);
			if (intent == null && activity instanceof SplashActivity) {
				System.out.println("(guide pages; tapping the last one)");
				AppTestSupport.tapLastGuidePage((SplashActivity) activity);
				intent = nextStarted(activity);
			}
			if (intent == null) {
				print(activity.getWindow().getDecorView(), "");
			}
		}
	}

	/** The activity it starts, or null once it has settled and starts nothing. */
	private static Intent nextStarted(Activity activity) {
		try {
			return AppTestSupport.nextStarted(activity);
		} catch (AssertionError settled) {
			return null;
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}
