/*
 * A single test for the points detail screen. It builds the expected rows from the server's
 * "points" ledger for uid 1, newest first, with a "+" added to gains. It then polls until the
 * adapter holds that many rows and at least one row is laid out. Finally it compares the laid-out
 * rows with the front of the expected list and checks each amount's colour.
 */
package com.x.smartkl.module.mine;

import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.HomeTestSupport.all;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineJifenListActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	@Test
	public void pointsDetailListsGainsInRedAndSpendsInBlueNewestFirst() throws Exception {
		HomeTestSupport.member();
		final MineJifenListActivity list = HomeTestSupport.openFrom(R.id.layout_main_radio_wode, R.id.layout_fragment_mine_jfmx_layout);

		final List<String> expected = new ArrayList<String>();
		synchronized (server) {
			JsonArray ledger = server.data().getAsJsonArray("points");
			// Walking the ledger from its end gives the newest-first order the list is expected to
			// show.
			for (int i = ledger.size() - 1; i >= 0; i--) {
				JsonObject row = ledger.get(i).getAsJsonObject();
				if ("1".equals(row.get("uid").getAsString())) {
					String point = row.get("point").getAsString();
					// A point of "10" is expected as "+10". One such as "-39" already carries its
					// sign and is kept as is.
					expected.add(row.get("point_content").getAsString() + " " + row.get("add_time").getAsString() + " "
							+ (point.contains("-") ? point : "+" + point));
				}
			}
		}
		final View listView = list.findViewById(R.id.base_listview);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits for the laid-out rows as well as the adapter count, since the
				// adapter can be filled before the list creates its child views.
				return list.getRightAdapter().getCount() == expected.size()
						&& all(listView, R.id.layout_mine_jifen_list_parent).size() > 0;
			}
		});
		List<String> shown = new ArrayList<String>();
		int red = list.getResources().getColor(R.color.red_normal);
		int blue = list.getResources().getColor(R.color.blue_normal);
		for (View row : all(listView, R.id.layout_mine_jifen_list_parent)) {
			String nums = text(row, R.id.layout_mine_jifen_list_nums);
			shown.add(text(row, R.id.layout_mine_jifen_list_title) + " " + text(row, R.id.layout_mine_jifen_list_time) + " " + nums);
			// The amount text is the failure message. Amounts starting with "-" must be blue and
			// all others red.
			assertEquals(nums, nums.startsWith("-") ? blue : red,
					((TextView) row.findViewById(R.id.layout_mine_jifen_list_nums)).getCurrentTextColor());
		}
		// the rows that fit on the screen, in order
		assertEquals(expected.subList(0, shown.size()), shown);
	}
}
