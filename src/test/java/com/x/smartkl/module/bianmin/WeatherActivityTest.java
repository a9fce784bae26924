/*
 * Opens the weather screen and, once the index list is visible with at least one tip, compares
 * four day blocks (today and the next three) and the index list with the stub server's weather
 * data. Each block's views are found by building id names at run time; its date must end with that
 * day's month and day, and its weather, temperature and wind must together match one of the
 * server's days.
 */
package com.x.smartkl.module.bianmin;

import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.HomeTestSupport.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	@Test
	public void showsTodayTheNextThreeDaysAndTheIndexList() {
		final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class)).setup().get();
		final View index = weather.findViewById(R.id.weather_listview);
		// The index list fills after the server reply; checking both visibility and at least one
		// tip avoids reading a half-built screen.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return index.getVisibility() == View.VISIBLE && all(index, R.id.weather_index_tipt).size() > 0;
			}
		});

		List<String> pattern = new ArrayList<String>();
		JsonArray indexes;
		synchronized (server) {
			JsonObject w = server.data().getAsJsonObject("weather");
			for (JsonElement e : w.getAsJsonArray("days")) {
				JsonObject d = e.getAsJsonObject();
				// Each server day becomes a weather|temperature|wind key, so a block is matched by
				// its content, not its position.
				pattern.add(d.get("weather").getAsString() + "|" + d.get("temperature").getAsString() + "|" + d.get("wind").getAsString());
			}
			indexes = w.getAsJsonArray("index").deepCopy();
		}
		View root = weather.getWindow().getDecorView();
		String[] days = { "today", "first", "second", "third" };
		// Today's block uses the id name werther and the other three use weather, so each name is
		// taken from this table.
		String[] weatherIds = { "werther", "weather", "weather", "weather" };
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 4; i++) {
			String prefix = "weather_" + days[i] + "_";
			// The Calendar starts at the device's today and moves one day per block, so block i
			// must end with the MM月dd日 of today plus i days.
			assertTrue(text(root, id(prefix + "week")).endsWith(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(day.getTime())));
			assertTrue(days[i], pattern.contains(text(root, id(prefix + weatherIds[i])) + "|" + text(root, id(prefix + "top"))
					+ "|" + text(root, id(prefix + "wind"))));
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		List<View> tipts = all(index, R.id.weather_index_tipt);
		assertEquals(indexes.size(), tipts.size());
		// Besides the count, only the first tip's text is compared.
		assertEquals(indexes.get(0).getAsJsonObject().get("tipt").getAsString(), ((TextView) tipts.get(0)).getText().toString());
	}

	private static int id(String name) {
		// Resolves an id by name in the app's package; getIdentifier returns 0 when no such id
		// exists.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.x.smartkl");
	}
}
