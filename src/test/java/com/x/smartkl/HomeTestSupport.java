package com.x.smartkl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.module.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the home-area tests share: a signed-in member, the main screen on a tab, dialogs, views by id. */
public class HomeTestSupport {

	/** Member 1 signed in, past the first-login setup. */
	public static void member() {
		AppTestSupport.login("13800000001", "123456");
		SPHelper.getInstance().setFirstLogin();
	}

	/** The main screen with the tab of the given radio id tapped. */
	public static MainActivity main(int radioId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(radioId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Waits for a showing custom dialog and returns it; its text is under tv_title, yes is btn_left. */
	public static Dialog dialog(final String text) {
		final Dialog[] shown = new Dialog[1];
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				TextView title = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_title);
				shown[0] = d;
				return title != null && text.equals(title.getText().toString());
			}
		});
		return shown[0];
	}

	/** Taps yes on the dialog that says text. */
	public static void confirm(String text) {
		dialog(text).findViewById(R.id.btn_left).performClick();
	}

	public static void waitShown(final View view) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Waits for the next activity the given one starts. */
	public static Intent next(final Activity activity) {
		final Intent[] next = new Intent[1];
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The screen a tab's entry opens, the entry tapped as a user does. */
	public static <T extends Activity> T openFrom(int radioId, int entryId) throws ClassNotFoundException {
		MainActivity main = main(radioId);
		main.findViewById(entryId).performClick();
		return open(next(main));
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Every view with the id under root, in layout order. */
	public static List<View> all(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Sets a field on every state row of key whose field match has the value (under the server's lock). */
	public static void set(String key, String match, String value, String field, String to) {
		synchronized (AppTestSupport.server()) {
			for (JsonElement e : AppTestSupport.server().data().getAsJsonArray(key)) {
				JsonObject o = e.getAsJsonObject();
				if (value.equals(o.get(match).getAsString())) {
					o.addProperty(field, to);
				}
			}
		}
	}
}
