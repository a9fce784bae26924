/*
 * Drives MainActivity's home tab under Robolectric against the stub server and checks what the tab
 * shows and where its taps lead: the headline ticker, the picture carousel, the hot service tiles,
 * the weather card and the unread-message dot. Each test first works out the expected values from
 * server.data(), then builds a MainActivity. It waits for the views that load from the network
 * with waitShown or waitFor, clicks, and reads the intent that was started through nextStarted.
 * Rows added to the server data are taken out again in finally blocks.
 */
package com.x.smartkl.module.home;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.waitShown;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.HomeTestSupport.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.base.WebShowActivity;
import com.x.smartkl.module.bianmin.WeatherActivity;
import com.x.smartkl.module.info.InfoPictureShowActivity;
import com.x.smartkl.module.info.ZhuantiInfoListActivity;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.AutoScrollTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

	private StubServer server;

	@Before
	public void setUp() {
		// Each test uses the server that AppTestSupport.reset returns, and every read or edit of
		// its data below holds that server's lock.
		server = AppTestSupport.reset();
	}

	@Test
	public void homeShowsCarouselTickerServicesWeatherAndMessageDot() {
		// A member session is set up, with the messages whose send_id is 2 set unread, so the
		// message dot is expected to show.
		HomeTestSupport.member();
		HomeTestSupport.set("messages", "send_id", "2", "is_read", "0");
		JsonObject newest = null;
		List<String> hot = new ArrayList<String>();
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray("articles")) {
				JsonObject a = e.getAsJsonObject();
				// Keeps the article with the largest add_time, which the ticker's first slot
				// should show. The comparison is strict, so on equal times the earlier entry in
				// the array wins.
				if (newest == null || a.get("add_time").getAsLong() > newest.get("add_time").getAsLong()) {
					newest = a;
				}
			}
			for (JsonElement t : server.data().getAsJsonArray("easy_types")) {
				for (JsonElement m : t.getAsJsonObject().getAsJsonArray("module")) {
					// Collects the names of modules flagged hot, in array order across all
					// easy_types. The tiles are expected in exactly this order.
					if ("1".equals(m.getAsJsonObject().get("hot").getAsString())) {
						hot.add(m.getAsJsonObject().get("easy_name").getAsString());
					}
				}
			}
		}
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// the ticker shows the newest headline first and opens it
		View slot = main.findViewById(R.id.layout_auto_scrollview_layout1);
		waitShown(slot);
		assertEquals(newest.get("header").getAsString(), text(slot, R.id.act_home_address_tv_title));
		slot.performClick();
		// The ticker passes the article's mid under INTENT_INFO_DETAIL_ID.
		assertEquals(newest.get("mid").getAsString(), nextStarted(main).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));

		// The carousel's ViewPager is taken to be the first child of its container layout.
		final ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.layout_fragment_home_carouse)).getChildAt(0);
		final ViewGroup services = (ViewGroup) main.findViewById(R.id.layout_fragment_home_bmfw_pparent);
		waitShown(main.findViewById(R.id.layout_fragment_home_weather_layout));
		waitShown(main.findViewById(R.id.layout_fragment_home_msg_point));
		// The pager pages and the service tiles arrive separately, so the test waits until both
		// containers have children before reading either.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() > 0 && services.getChildCount() > 0;
			}
		});
		NetworkImageView page = (NetworkImageView) pager.getChildAt(0);
		String jump = null;
		synchronized (server) {
			JsonArray loops = server.data().getAsJsonArray("loops");
			// One carousel page is expected for each loops entry.
			assertEquals(loops.size(), pager.getAdapter().getCount());
			for (JsonElement e : loops) {
				// Finds the loop whose url, joined to server.url() with a slash, equals the first
				// page's image URL. That loop's jump, joined the same way, is the address the page
				// should open; if no loop matches, jump stays null.
				if (page.getImageURL().equals(server.url() + "/" + e.getAsJsonObject().get("url").getAsString())) {
					jump = server.url() + "/" + e.getAsJsonObject().get("jump").getAsString();
				}
			}
			// The city label is the weather city followed by 天气.
			assertEquals(server.data().getAsJsonObject("weather").get("city").getAsString() + "天气",
					text(main.getWindow().getDecorView(), R.id.layout_fragment_home_weather_city));
		}

		// a carousel page opens its web page
		page.performClick();
		Intent web = nextStarted(main);
		assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
		// WebShowActivity gets the address under the extra key intent_string.
		assertEquals(jump, web.getStringExtra("intent_string"));

		// hot services: the hot tiles and 更多; 天气 opens the weather, others are not open, 更多 the services tab
		List<View> tiles = all(services, R.id.act_bianmin_content_item_layout);
		// 更多 is added as the last expected tile, so the shown names must equal the hot list plus
		// that one entry.
		hot.add("更多");
		List<String> names = new ArrayList<String>();
		for (View t : tiles) {
			names.add(text(t, R.id.act_bianmin_content_item_tv));
		}
		assertEquals(hot, names);
		tiles.get(names.indexOf("天气")).performClick();
		assertEquals(WeatherActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// The second tile is expected to answer only with the not-yet-open notice.
		tiles.get(1).performClick();
		AppTestSupport.confirm("该功能暂未开放");
		tiles.get(names.size() - 1).performClick();
		// Idling the main looper lets the fragment switch finish before the services tab,
		// fragments[1], is checked as visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.fragments[1].isHidden());
	}

	@Test
	public void tickerOpensPictureSetsAndTopicsAndSmartCityTilesAreNotOpen() throws Exception {
		// Two ticker rows whose add_time the test expects to beat the stored articles: a picture
		// set (display_cat 3) and a topic article (display_cat 1 with special 7). Each is added on
		// its own, so it becomes the first slot of that round's activity.
		String[] rows = {
				"{'mid':'901','cid':'0','header':'老街新貌','display_cat':'3','pics':['files/pic/a5-1.png'],'add_time':'1900000000'}",
				"{'mid':'902','cid':'0','header':'冬季专题','display_cat':'1','pics':[],'add_time':'1900000001','special':'7','special_name':'冬季专题'}" };
		// For each row: the screen expected to open, the extra key, and its value. The picture set
		// passes mid 901, and the topic passes special 7 rather than its mid.
		String[][] opens = { { InfoPictureShowActivity.class.getName(), IntentUtils.INTENT_INFO_DETAIL_ID, "901" },
				{ ZhuantiInfoListActivity.class.getName(), IntentUtils.INTENT_ZHUANTI_ID, "7" } };
		for (int i = 0; i < rows.length; i++) {
			JsonObject row = JsonParser.parseString(rows[i]).getAsJsonObject();
			synchronized (server) {
				server.data().getAsJsonArray("articles").add(row);
			}
			try {
				MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
				final View slot = main.findViewById(R.id.layout_auto_scrollview_layout1);
				waitShown(slot);
				assertEquals(row.get("header").getAsString(), text(slot, R.id.act_home_address_tv_title));
				slot.performClick();
				Intent opened = nextStarted(main);
				assertEquals(opens[i][0], opened.getComponent().getClassName());
				assertEquals(opens[i][2], opened.getStringExtra(opens[i][1]));
				// The four smart-city tiles are checked in the first round only, and each tap must
				// show the not-open notice.
				if (i == 0) {
					for (int id : new int[] { R.id.layout_fragment_smartcity_social, R.id.layout_fragment_smartcity_bus,
							R.id.layout_fragment_smartcity_agriculture, R.id.layout_fragment_smartcity_edu }) {
						main.findViewById(id).performClick();
						AppTestSupport.confirm("该功能暂未开放");
					}
				}
			} finally {
				synchronized (server) {
					// The finally block removes the row even when an assertion fails, so the next
					// round's activity sees only its own added row.
					server.data().getAsJsonArray("articles").remove(row);
				}
			}
		}
	}

	@Test
	public void messageDotOnlyForMembersWithUnreadRefreshedOnResumeAndPush() {
		HomeTestSupport.set("messages", "send_id", "2", "is_read", "0");
		// No member() call precedes this activity, so it is a guest, and the dot must stay GONE
		// despite the unread message. The weather card is waited for first so the home data has
		// loaded before the dot is read.
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitShown(guest.findViewById(R.id.layout_fragment_home_weather_layout));
		assertEquals(View.GONE, guest.findViewById(R.id.layout_fragment_home_msg_point).getVisibility());

		HomeTestSupport.member();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final View dot = controller.get().findViewById(R.id.layout_fragment_home_msg_point);
		waitShown(dot);
		// Sets all of uid 1's messages read, then pause and resume make the activity ask again,
		// and the dot must go away.
		HomeTestSupport.set("messages", "uid", "1", "is_read", "1");
		controller.pause().resume();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dot.getVisibility() == View.GONE;
			}
		});
		HomeTestSupport.set("messages", "send_id", "2", "is_read", "0");
		// A broadcast with this action and the broad_rec extra makes the home tab reload, and the
		// dot must show again for the message that is unread once more.
		controller.get().sendBroadcast(new Intent("android.intent.action.MY_BROADCAST").putExtra("broad_rec", "got push msg"));
		waitShown(dot);
	}

	@Test
	public void theTickerStopsWhenStoppedAfterItsFirstPair() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AutoScrollTextView ticker = (AutoScrollTextView) main.findViewById(R.id.layout_fragment_home_scrolltv);
		// Sets the ticker's timer to 1000 before its slots are watched; the looper times below are
		// measured against it.
		ticker.setTimer(1000);
		final View second = main.findViewById(R.id.layout_auto_scrollview_layout2);
		waitShown(second);
		// The second slot going GONE again means the ticker has moved on to its next pair.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.getVisibility() == View.GONE;
			}
		});
		// the next pair's first slot holds: stopped there, the second slot never comes in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ticker.stop();
		// After stop, a further second of main-looper time must not bring the second slot back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, second.getVisibility());
	}
}
