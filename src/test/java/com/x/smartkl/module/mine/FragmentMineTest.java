/*
 * Tests for the Mine tab's daily sign-in and for the login prompts on member-only entries, run
 * against the stub server. points reads a user balance as a BigDecimal under the server's lock.
 * mine opens the tab as a member and polls until hasSigned and the sign label both match the
 * expected state. Sign-in is checked in the UI, in the server's "points" ledger and in the
 * balance. One test checks that destroying a main screen removes the user listeners it registered.
 */
package com.x.smartkl.module.mine;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Daily sign-in from the Mine tab, and the member-only entries of this area. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	/**
	 * Reads the money field of the first user record, which the sign test treats as the member's
	 * balance. BigDecimal keeps decimal strings exact.
	 */
	private BigDecimal points() {
		synchronized (server) {
			return new BigDecimal(server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("money").getAsString());
		}
	}

	/** The Mine tab of a member once the sign status has arrived (the label shows 签到 before it too). */
	private static FragmentMine mine(final boolean signed) {
		HomeTestSupport.member();
		MainActivity main = HomeTestSupport.main(R.id.layout_main_radio_wode);
		final FragmentMine mine = (FragmentMine) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_mine);
		// The test waits for network calls to settle before it polls the sign state the tab
		// received.
		AppTestSupport.waitForNetwork();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.hasSigned == signed && (signed ? "已签到" : "签到").equals(mine.tv_sign.getText().toString());
			}
		});
		return mine;
	}

	@Test
	public void signingInOnceADayAddsPointsAndASecondTrySaysItIsDone() {
		BigDecimal before = points();
		final FragmentMine mine = mine(false);
		mine.getView().findViewById(R.id.layout_fragment_mine_sign_parent).performClick();
		String point;
		synchronized (server) {
			// The reward is read from server data, so the checks follow whatever the server
			// grants. If it is "5", the toast ends with 5 and the balance rises by 5.
			point = server.data().get("sign_point").getAsString();
		}
		AppTestSupport.waitForToast("签到成功!获得" + point + "积分");
		assertEquals("已签到", mine.tv_sign.getText().toString());
		final BigDecimal after = before.add(new BigDecimal(point));
		assertEquals(after, points());
		synchronized (server) {
			JsonArray ledger = server.data().getAsJsonArray("points");
			// The newest ledger row is the one the sign-in wrote.
			JsonObject row = ledger.get(ledger.size() - 1).getAsJsonObject();
			assertEquals("1", row.get("uid").getAsString());
			assertEquals(point, row.get("point").getAsString());
			assertEquals("每日签到", row.get("point_content").getAsString());
		}
		// the relogin shows the new points and the status now says signed
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// compareTo is used instead of equals, so a shown "125.00" matches 125 even though
				// the scales differ.
				return mine.hasSigned && new BigDecimal(mine.tv_jifen.getText().toString()).compareTo(after) == 0;
			}
		});
		mine.getView().findViewById(R.id.layout_fragment_mine_sign_parent).performClick();
		// The toast is read right after the tap without waiting, so this refusal must be shown on
		// the tap itself.
		assertEquals("当前已签到!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClosedMainScreenAndItsMineTabNoLongerFollowTheUser() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		// The counts taken with the first screen alive are the baseline. Equal counts after it is
		// destroyed and a second screen is built mean the first screen's listeners were removed.
		int listening = AppTestSupport.userListeners("listUserInfoChangedListener").size();
		int status = AppTestSupport.userListeners("listUserStatusChangedListener").size();
		first.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(listening, AppTestSupport.userListeners("listUserInfoChangedListener").size());
		assertEquals(status, AppTestSupport.userListeners("listUserStatusChangedListener").size());
	}

	@Test
	public void guestsAreAskedToLogInAndASignFromElsewhereIsRefused() {
		// No member() call is made here, so each gated entry shows the login prompt with its own
		// feature name.
		MainActivity guest = HomeTestSupport.main(R.id.layout_main_radio_wode);
		int[] ids = { R.id.layout_fragment_mine_sign_parent, R.id.layout_fragment_mine_jfmx_layout, R.id.layout_fragment_mine_yjfk_layout };
		String[] names = { "签到", "积分明细", "意见反馈" };
		for (int i = 0; i < ids.length; i++) {
			guest.findViewById(ids[i]).performClick();
			AppTestSupport.dialog("当前未登录，" + names[i] + "功能需登录后方可使用，是否登录？");
		}

		// The tab still believes it has not signed. Today's date is then recorded for uid 1 on the
		// server, so only the server can refuse the sign-in.
		FragmentMine mine = mine(false);
		BigDecimal before = points();
		synchronized (server) {
			JsonArray days = new JsonArray();
			days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
			server.data().getAsJsonObject("signs").add("1", days);
		}
		mine.getView().findViewById(R.id.layout_fragment_mine_sign_parent).performClick();
		AppTestSupport.waitForToast("今天已经签到过了");
		// A refused sign-in leaves the balance unchanged.
		assertEquals(before, points());
	}
}
