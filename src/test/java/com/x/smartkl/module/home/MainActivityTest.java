/*
 * Tests MainActivity's tab bar, its exit confirmation and its version check under Robolectric
 * against the stub server. shown walks main.fragments and fails as soon as a second fragment is
 * visible, so each tab check also proves the others are hidden. Radios, fragments and the ids
 * array share indexes: radio i shows fragments[i], and index 2 is the home tab shown first.
 */
package com.x.smartkl.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	private void setServerVersion(String version) {
		synchronized (server) {
			// Changes the version number the server reports, which the last test expects to be
			// newer than the app's own.
			server.data().getAsJsonObject("version").addProperty("version_num", version);
		}
	}

	private static Fragment shown(MainActivity main) {
		Fragment visible = null;
		for (Fragment f : main.fragments) {
			if (!f.isHidden()) {
				// A second visible fragment fails with this message, and no visible fragment makes
				// shown return null.
				assertNull("one tab at a time", visible);
				visible = f;
			}
		}
		return visible;
	}

	@Test
	public void radioButtonsShowTheirTabHomeFirst() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(main) instanceof FragmentHome);
		assertTrue(main.radios[2].isChecked());

		// the home tab loads its weather card from /weather/all
		final View weather = main.findViewById(R.id.layout_fragment_home_weather_layout);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return weather.getVisibility() == View.VISIBLE;
			}
		});
		String wind = ((TextView) main.findViewById(R.id.layout_fragment_home_weather_fengxiang)).getText().toString();
		List<String> winds = new ArrayList<String>();
		synchronized (server) {
			for (JsonElement day : server.data().getAsJsonObject("weather").getAsJsonArray("days")) {
				winds.add(day.getAsJsonObject().get("wind").getAsString());
			}
		}
		// The shown wind is accepted if it equals the wind of any day in the weather data; the
		// failure message is the shown text.
		assertTrue(wind, winds.contains(wind));

		// Ids in tab order, aligned with fragments and radios. The looper is idled after each
		// click so the fragment switch lands before the check.
		int[] ids = { R.id.layout_main_radio_zixun, R.id.layout_main_radio_bianmin, R.id.layout_main_radio_home_new,
				R.id.layout_main_radio_faxian, R.id.layout_main_radio_wode };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("tab " + i, main.fragments[i], shown(main));
			assertTrue(main.radios[i].isChecked());
		}
	}

	@Test
	public void backAsksAndConfirmClosesEveryActivity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second activity opened alongside main; confirming the exit dialog must finish both.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		main.onBackPressed();
		AppTestSupport.confirm("是否退出应用?");
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void newerVersionOpensTheUpdateDialogAndTheSameVersionNothing() {
		// With the server's starting version, the Mine tab's update row is expected to bring no
		// update dialog.
		final MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Mine's 版本更新 row asks with a loading dialog; the same version answers nothing
		same.findViewById(R.id.layout_fragment_mine_bbgx_layout).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the loading dialog to close. The latest dialog then has no tv_title
				// view, so no update dialog came after it.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title));

		setServerVersion("2.0");
		// A fresh MainActivity checks the version on start and shows 发现新版本 with the server's 2.0.
		Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.dialog("发现新版本:2.0");
	}
}
