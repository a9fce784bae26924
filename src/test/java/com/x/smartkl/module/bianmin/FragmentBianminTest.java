/*
 * Checks the convenience-services tab against the stub server's easy_types data: one group view
 * per type, in order, each showing the type name and its module tiles in module order. It then
 * clicks a tile with an easy_url, the tile named 天气, and a tile with neither, and expects
 * WebShowActivity with the full address and name, WeatherActivity, or a not-open dialog.
 */
package com.x.smartkl.module.bianmin;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.HomeTestSupport.all;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.base.WebShowActivity;
import com.x.smartkl.module.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentBianminTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	@Test
	public void groupsShowTheirTilesWhichOpenAPageTheWeatherOrSayNotOpen() {
		final MainActivity main = HomeTestSupport.main(R.id.layout_main_radio_bianmin);
		final ViewGroup groups = (ViewGroup) main.findViewById(R.id.layout_fragment_bianmin_layout);
		JsonArray types;
		synchronized (server) {
			// A deep copy taken under the lock lets the assertions read it without holding the
			// server.
			types = server.data().getAsJsonArray("easy_types").deepCopy();
		}
		final int count = types.size();
		// Groups are added after the server reply, so the test waits for exactly one child per
		// type.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getChildCount() == count;
			}
		});

		View link = null;
		View closed = null;
		String linkUrl = null;
		String linkName = null;
		for (int g = 0; g < count; g++) {
			JsonObject type = types.get(g).getAsJsonObject();
			View group = groups.getChildAt(g);
			assertEquals(type.get("easy_type_name").getAsString(), text(group, R.id.act_bianmin_title_view_tv));
			// Only the first group hides its title bar.
			assertEquals(g == 0 ? View.GONE : View.VISIBLE, group.findViewById(R.id.act_bianmin_title_view_titleview).getVisibility());
			List<String> expected = new ArrayList<String>();
			List<String> shown = new ArrayList<String>();
			// Tiles are collected by id in layout order, so module i lines up with tiles.get(i).
			List<View> tiles = all(group, R.id.act_bianmin_content_item_layout);
			for (int i = 0; i < type.getAsJsonArray("module").size(); i++) {
				JsonObject m = type.getAsJsonArray("module").get(i).getAsJsonObject();
				expected.add(m.get("easy_name").getAsString());
				shown.add(text(tiles.get(i), R.id.act_bianmin_content_item_tv));
				boolean hasUrl = m.get("easy_url").getAsString().length() > 0;
				if (hasUrl && link == null) {
					link = tiles.get(i);
					// The first tile with a non-empty easy_url is the one clicked; for example, an
					// easy_url of a/b must arrive as server.url() followed by /a/b.
					linkUrl = server.url() + "/" + m.get("easy_url").getAsString();
					linkName = m.get("easy_name").getAsString();
				} else if (!hasUrl && !"天气".equals(m.get("easy_name").getAsString())) {
					closed = tiles.get(i);
				}
			}
			assertEquals(expected, shown);
			// each row holds four cells; the rest of the last row are blanks
			assertEquals(0, tiles.size() % 4);
		}

		link.performClick();
		Intent web = nextStarted(main);
		assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(linkUrl, web.getStringExtra("intent_string"));
		assertEquals(linkName, web.getStringExtra("intent_key"));

		// Searches every group, so the weather tile may sit in any of them.
		for (View t : all(groups, R.id.act_bianmin_content_item_layout)) {
			if ("天气".equals(text(t, R.id.act_bianmin_content_item_tv))) {
				t.performClick();
			}
		}
		assertEquals(WeatherActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		closed.performClick();
		AppTestSupport.confirm("该功能暂未开放");
	}
}
