package com.x.smartkl;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.module.home.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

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

	/** The screen a tab's entry opens, the entry tapped as a user does. */
	public static <T extends Activity> T openFrom(int radioId, int entryId) throws ClassNotFoundException {
		MainActivity main = main(radioId);
		main.findViewById(entryId).performClick();
		return open(nextStarted(main));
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
