/*
 * Checks the discovery tab and the seller screens against the stub server's sellers data: the
 * tab's list holds the first three sellers marked hot, the full list holds every seller, and a
 * detail screen shows one seller's fields, pictures and description. Detail actions are followed
 * through their confirm dialogs to a dial intent and, with a position set through a system
 * property, to a download page. Other cases cover no position, empty and unknown ids, and the
 * offers wall's loading dialog closing when the activity pauses. The position property is cleared
 * after each test.
 */
package com.x.smartkl.module.faxian;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.open;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.AppTestSupport.confirm;
import static com.x.smartkl.HomeTestSupport.all;
import static com.x.smartkl.HomeTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.utils.IntentUtils;

import net.youmi.android.offers.OffersWallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentFaxianTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
	}

	/** The business rows under root once there are count of them, by title. */
	private static List<String> rows(final View root, final int count) {
		// Waits for the exact row count, then reads titles in layout order, so the result can be
		// compared with an ordered list.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return all(root, R.id.item_business_list_layout).size() == count;
			}
		});
		List<String> titles = new ArrayList<String>();
		for (View row : all(root, R.id.item_business_list_layout)) {
			titles.add(text(row, R.id.item_business_list_title));
		}
		return titles;
	}

	private static BusinessDetailActivity detail(String id) throws Exception {
		// The seller id travels under IntentUtils.INTENT_KEY; empty and unknown ids are passed as
		// they are.
		return open(new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class).putExtra(IntentUtils.INTENT_KEY, id));
	}

	@Test
	public void hotSellersTheFullListAndADetailThatCallsAndNavigates() throws Exception {
		List<String> hot = new ArrayList<String>();
		List<String> every = new ArrayList<String>();
		final JsonObject first;
		synchronized (server) {
			JsonArray sellers = server.data().getAsJsonArray("sellers");
			for (JsonElement e : sellers) {
				String title = e.getAsJsonObject().get("title").getAsString();
				every.add(title);
				// Mirrors the tab's selection of hot equal to "1", first three in server order;
				// for example, hot sellers at positions 1, 4, 5 and 7 give 1, 4 and 5.
				if ("1".equals(e.getAsJsonObject().get("hot").getAsString()) && hot.size() < 3) {
					hot.add(title);
				}
			}
			// A deep copy, so the first seller can be read after the lock is released.
			first = sellers.get(0).getAsJsonObject().deepCopy();
		}
		MainActivity main = HomeTestSupport.main(R.id.layout_main_radio_faxian);
		assertEquals(hot, rows(main.findViewById(R.id.layout_fragment_faxian_sjtj_list), hot.size()));

		main.findViewById(R.id.layout_fragment_faxian_sjtj).performClick();
		final BusinessTuijianListActivity list = open(nextStarted(main));
		final int count = every.size();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the adapter to hold every seller shows that the full list loaded.
				return list.getRightAdapter().getCount() == count;
			}
		});
		assertEquals(every.get(count - 1), list.getRightAdapter().getItem(count - 1).title);
		// Idling lets the ListView lay out its rows before the first one is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View row = all(list.findViewById(R.id.base_listview), R.id.item_business_list_layout).get(0);
		assertEquals("营业时间 " + first.get("shop_hours").getAsString(), text(row, R.id.item_business_list_time));
		assertEquals(first.get("visited").getAsString() + "浏览量", text(row, R.id.item_business_list_visited));

		row.performClick();
		BusinessDetailActivity detail = open(nextStarted(list));
		AppTestSupport.waitShown(detail.findViewById(R.id.layout_business_detail_parent));
		View root = detail.getWindow().getDecorView();
		assertEquals(first.get("title").getAsString(), text(root, R.id.layout_business_detail_title));
		assertEquals(first.get("cat").getAsString(), text(root, R.id.layout_business_detail_type));
		assertEquals("营业时间 : " + first.get("shop_hours").getAsString(), text(root, R.id.layout_business_detail_businesshours));
		assertEquals(first.get("address").getAsString(), text(root, R.id.layout_business_detail_address));
		// The carousel's first child is the ViewPager, whose adapter must have one page per entry
		// in pics.
		ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.layout_fragment_business_detail_carouse)).getChildAt(0);
		assertEquals(first.getAsJsonArray("pics").size(), pictures.getAdapter().getCount());
		// The description is loaded as data with a base URL, and the seller's detail text must end
		// that data.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.layout_business_detail_sjjs_webview)).getLastLoadDataWithBaseURL().data
				.endsWith(first.get("detail").getAsString()));

		// call: the dialer with the number
		detail.findViewById(R.id.layout_business_detail_call).performClick();
		// The question ends with the phone number; confirming leads to ACTION_DIAL, which opens
		// the dialer without placing the call.
		confirm("是否拨打商家电话" + first.get("phone").getAsString());
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + first.get("phone").getAsString(), dial.getDataString());

		// navigate: a position, no map app, so the app offers its download page
		System.setProperty("baidu.location", "37.60,118.50");
		detail.findViewById(R.id.layout_business_detail_address_layout).performClick();
		// Two confirms in a row: the first to navigate, the second because no map app is installed
		// in the test runtime.
		confirm("是否打开百度地图导航至该位置");
		confirm("您尚未安装百度地图app或app版本过低，点击确认安装？");
		Intent download = nextStarted(detail);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().startsWith("http://shouji.baidu.com/"));
	}

	@Test
	public void noPositionNoIdAndAnUnknownSellerSayWhatWentWrong() throws Exception {
		BusinessDetailActivity detail = detail("1");
		AppTestSupport.waitShown(detail.findViewById(R.id.layout_business_detail_parent));
		// With no position property set, navigation fails after the first confirm and shows the
		// location error dialog.
		detail.findViewById(R.id.layout_business_detail_address_layout).performClick();
		confirm("是否打开百度地图导航至该位置");
		AppTestSupport.dialog("无法定位您当前的位置,导航失败!请检查您的网络或移动至开阔位置!如您为Android6.0以上系统版本,请检查权限");

		// An empty id is rejected as bad data, while 999 reaches the server, which has no such
		// seller.
		detail("");
		AppTestSupport.waitForToast("数据错误!");
		detail("999");
		AppTestSupport.waitForToast("商家不存在");
	}

	@Test
	public void offersWallOpensAndItsLoadingDialogClosesAndOtherTilesAreNotOpen() {
		// The controller is kept so the activity can be paused later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.layout_main_radio_faxian).performClick();
		// Waiting for the three hot rows makes sure the tab has loaded before its tiles are
		// clicked.
		rows(main.findViewById(R.id.layout_fragment_faxian_sjtj_list), 3);
		main.findViewById(R.id.layout_fragment_faxian_tclt).performClick();
		confirm("该功能暂未开放");
		main.findViewById(R.id.layout_fragment_faxian_jchd).performClick();
		confirm("该功能暂未开放");

		main.findViewById(R.id.layout_fragment_faxian_yyzx).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(OffersWallActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// the wall covers the app, which pauses it
		controller.pause();
		// Pausing main closes the loading dialog.
		assertFalse(loading.isShowing());
	}
}
