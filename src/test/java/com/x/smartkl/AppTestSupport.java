package com.x.smartkl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.User;
import com.x.smartkl.module.splash.SplashActivity;
import com.x.smartkl.utils.DialogUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What every test shares: one stub server for the JVM (the app reads its address once, from the
 * smartkl.server setting), a reset of the app's singletons that would keep the last test's
 * Application, and a wait that lets the main looper run until the answer has arrived.
 */
public class AppTestSupport {

	private static StubServer server;
	private static JsonObject seed;

	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(0);
				seed = server.data().deepCopy();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("smartkl.server", server.url());
		}
		return server;
	}

	/**
	 * Starts the server if need be and puts its state back to the seed, and forgets the singletons
	 * made for an earlier Application.
	 */
	public static StubServer reset() {
		StubServer s = server();
		synchronized (s) {
			JsonObject data = s.data();
			for (String key : new ArrayList<String>(data.keySet())) {
				data.remove(key);
			}
			for (Map.Entry<String, JsonElement> e : seed.deepCopy().entrySet()) {
				data.add(e.getKey(), e.getValue());
			}
		}
		InitVolley volley = (InitVolley) clear(InitVolley.class, "initVolley");
		if (volley != null) {
			// an answer still on its way belongs to the last test: cancelled, it is never delivered
			volley.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			volley.getRequestQueue().stop();
		}
		clear(SPHelper.class, "spHelper");
		clear(InitUser.class, "mInitUser");
		clear(InitLocation.class, "mInitLocation");
		clear(DialogUtils.class, "loading_dialog");
		clear(DialogUtils.class, "dialogCustom");
		return s;
	}

	private static Object clear(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			Object old = field.get(null);
			field.set(null, null);
			return old;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The listeners InitUser holds in the list of this name ("listUserInfoChangedListener" or "listUserStatusChangedListener"). */
	public static List<?> userListeners(String list) {
		try {
			Field field = InitUser.class.getDeclaredField(list);
			field.setAccessible(true);
			List<?> listeners = (List<?>) field.get(InitUser.getInstance());
			return listeners == null ? new ArrayList<Object>() : listeners;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper, moving its clock, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until every request the app has queued is answered and delivered. */
	public static void waitForNetwork() {
		try {
			Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
			field.setAccessible(true);
			final Set<?> current = (Set<?>) field.get(InitVolley.getInstance().getRequestQueue());
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					synchronized (current) {
						return current.isEmpty();
					}
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Stores a signed-in user as a login answer would, with the given password hash. */
	public static void storeUser(String uid, String mobile, String passwordMd5) {
		User user = InitVolley.getInstance().getGson().fromJson("{\"s\":1,\"d\":[{\"uid\":\"" + uid
				+ "\",\"mobile\":\"" + mobile + "\",\"password\":\"" + passwordMd5 + "\"}]}", User.class);
		SPHelper.getInstance().setUserInfo(user);
	}

	/** Logs in through the app's own login (InitUser), so the session cookie is set as a user's would be. */
	public static void login(String mobile, String password) {
		InitUser.getInstance().clearLogin();
		InitUser.getInstance().network2Login(null, false, true, mobile, password, null, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return InitUser.getInstance().hasLogin();
			}
		});
	}

	/** Waits until the latest toast says text. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the next activity that from starts and returns the intent it built. */
	public static Intent nextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** As nextStarted(from), checking that it starts the given activity. */
	public static Intent nextStarted(Activity from, Class<?> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Runs the activity of the given type that from starts next, with the intent from built. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, nextStarted(from, type)).setup().get();
	}

	public static void waitShown(final View view) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void waitForText(final Activity activity, final int id, final String expected) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Waits for the app's dialog with this title to show, and returns it. */
	public static Dialog dialog(final String title) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_title);
				return t != null && title.equals(t.getText().toString());
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the dialog asking this question and answers yes. */
	public static void confirm(String question) {
		dialog(question).findViewById(R.id.btn_left).performClick();
	}

	/** Swipes the guide to its last page and taps it, as a user leaves the guide. */
	public static void tapLastGuidePage(SplashActivity splash) {
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getBoolean("intent_key", false)) {
				f.getView().findViewById(R.id.splash_itemview_img_back).performClick();
				return;
			}
		}
		throw new AssertionError("last guide page not shown");
	}
}
