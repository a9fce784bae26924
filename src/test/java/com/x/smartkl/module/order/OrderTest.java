/*
 * Tests for the order flow, run as the member logged in by setUp: confirm and create, detail and
 * pay, the order list, and cancel. The static helpers are also used by other tests. record and
 * field look up the stub server's live data. waitForRows and listView reach through the
 * pull-to-refresh wrapper to the rows' own adapter. A screen started by the one under test is
 * built by hand from the started intent, and its result is passed back with receiveResult. The
 * asserted status values show "0" as unpaid, "1" as paid and "2" as cancelled.
 */
package com.x.smartkl.module.order;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.waitShown;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.AppTestSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.personal.AddressManageListActivity;
import com.x.smartkl.module.shop.ShopDetailActivity;
import com.x.smartkl.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Orders: confirm and create, detail and pay, my orders, cancel. Its static helpers serve the shop and address tests too. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {


	/** The live record under key (e.g. "orders") whose id (uid for users) is id; use it under the server's lock. */
	public static JsonObject record(String key, String id) {
		// A linear scan of the live array. The element itself is returned, so edits made through
		// it change the server's data, as the add_time update in a later test does.
		for (JsonElement e : AppTestSupport.server().data().getAsJsonArray(key)) {
			JsonObject o = e.getAsJsonObject();
			// Records that have "id" match on it. Others, such as users, match on "uid".
			if (id.equals(o.get(o.has("id") ? "id" : "uid").getAsString())) {
				return o;
			}
		}
		// Returns null when nothing matches. field would then throw a NullPointerException.
		return null;
	}

	public static String field(String key, String id, String field) {
		// field takes the server lock itself and returns only the string value.
		synchronized (AppTestSupport.server()) {
			return record(key, id).get(field).getAsString();
		}
	}

	/** Waits for the list to show n rows and returns its own adapter (without the pull header). */
	public static ListAdapter waitForRows(final AbsListView list, final int n) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the screen sets it. The count uses the unwrapped
				// adapter so the pull header is not counted.
				return list.getAdapter() != null && rows(list).getCount() == n;
			}
		});
		return rows(list);
	}

	private static ListAdapter rows(AbsListView list) {
		ListAdapter a = list.getAdapter();
		// With the pull header added, the list's adapter is a HeaderViewListAdapter. Unwrapping it
		// makes positions match data rows, so getView(1) is the second address.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static ListView listView(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.base_listview)).getRefreshableView();
	}

	@Before
	public void setUp() {
		AppTestSupport.reset();
		AppTestSupport.login("13800000001", "123456");
	}

	private static OrderConfirmActivity confirmActivity() {
		// Shop "3", one unit at "45.00", which is the total asserted on the screen and on the
		// stored order.
		Intent intent = new Intent().putExtra(IntentUtils.INTENT_SHOP_ID, "3").putExtra(IntentUtils.INTENT_SHOP_SPEC, "500ml")
				.putExtra(IntentUtils.INTENT_SHOP_PRICE, "45.00").putExtra(IntentUtils.INTENT_SHOP_NUM, "1");
		OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
		// waitShown holds until the confirm screen's parent view is displayed.
		waitShown(confirm.findViewById(R.id.layout_order_confirm_parent));
		return confirm;
	}

	@Test
	public void confirmShowsTheDefaultAddressTakesAChosenOneAndCreatesTheOrder() {
		OrderConfirmActivity confirm = confirmActivity();
		assertEquals("山东省滨海市东城区东城路8号", text(confirm, R.id.layout_order_confirm_contacts_address));
		assertEquals("家用保温杯", text(confirm, R.id.act_shop_item_title_tv));
		assertEquals("45.00", text(confirm, R.id.layout_order_confirm_foot_allmoney));

		confirm.findViewById(R.id.layout_order_confirm_contacts_layout).performClick();
		Intent choose = nextStarted(confirm);
		AddressManageListActivity list = Robolectric.buildActivity(AddressManageListActivity.class, choose).setup().get();
		ListView lv = listView(list);
		// Tapping the second address row chooses it, and the list then finishes.
		waitForRows(lv, 2).getView(1, null, lv).findViewById(R.id.act_address_manage_item_layout).performClick();
		assertTrue(list.isFinishing());
		// The list's result is passed back against the same intent that started it, so the confirm
		// screen switches to the chosen address.
		shadowOf(confirm).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("山东省青岛市市南区香港中路10号", text(confirm, R.id.layout_order_confirm_contacts_address));

		((EditText) confirm.findViewById(R.id.layout_order_confirm_beizhu)).setText("请放门卫");
		confirm.findViewById(R.id.layout_order_confirm_foot_ok).performClick();
		// Submitting starts the detail screen and finishes the confirm screen. The new order id
		// comes from the started intent.
		Intent detail = nextStarted(confirm);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(confirm.isFinishing());
		String id = detail.getStringExtra(IntentUtils.INTENT_ORDER_ID);
		assertEquals("45.00", field("orders", id, "total"));
		assertEquals("请放门卫", field("orders", id, "message"));
		synchronized (AppTestSupport.server()) {
			// The address is stored as a nested addr object on the order.
			assertEquals("香港中路10号", record("orders", id).getAsJsonObject("addr").get("address").getAsString());
		}
	}

	@Test
	public void aMemberWithoutAddressIsAskedToChooseOne() {
		// This second account has no address, so the choose prompt is visible and submitting is
		// refused.
		AppTestSupport.login("13800000002", "654321");
		OrderConfirmActivity confirm = confirmActivity();
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.layout_order_confirm_contacts_choose_layout).getVisibility());
		confirm.findViewById(R.id.layout_order_confirm_foot_ok).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	private static OrderDetailActivity detail(String id) {
		Intent intent = new Intent().putExtra(IntentUtils.INTENT_ORDER_ID, id);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		waitShown(detail.findViewById(R.id.layout_order_detail_parent));
		return detail;
	}

	private static void waitForStatus(final Activity a, final String title) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(text(a, R.id.layout_order_detail_head_status_title));
			}
		});
	}

	@Test
	public void pointsThatCoverTheTotalPayTheOrder() {
		OrderDetailActivity detail = detail("3");
		assertEquals("等待您付款", text(detail, R.id.layout_order_detail_head_status_title));
		assertEquals("山东省滨海市东城区东城路8号", text(detail, R.id.layout_order_detail_contacts_address));
		assertEquals("家用保温杯", text(detail, R.id.act_shop_item_title_tv));
		// Order 3 shows a points balance of 120.00 and 39.0 to pay. Turning on the points offset
		// brings the amount due to 0.0.
		assertEquals("120.00", text(detail, R.id.layout_order_detail_jifen));
		assertEquals("39.0", text(detail, R.id.layout_order_detail_bottom_money));

		detail.findViewById(R.id.layout_order_detail_jifendixian_layout).performClick();
		assertEquals("0.0", text(detail, R.id.layout_order_detail_bottom_money));
		detail.findViewById(R.id.layout_order_detail_bottom_pay).performClick();
		AppTestSupport.waitForToast("积分支付成功!");
		waitForStatus(detail, "您已成功支付订单");
		assertEquals("1", field("orders", "3", "status"));
		// Paying with points moves the status to "1", takes the balance from 120 to 81 (120 - 39)
		// and writes a "-39" ledger row for uid 1.
		assertEquals("81", field("users", "1", "money"));
		synchronized (AppTestSupport.server()) {
			JsonArray points = AppTestSupport.server().data().getAsJsonArray("points");
			JsonObject p = points.get(points.size() - 1).getAsJsonObject();
			assertEquals("-39", p.get("point").getAsString());
			assertEquals("1", p.get("uid").getAsString());
		}
	}

	@Test
	public void payNeedsAMethodAndWeChatPaysNothing() {
		synchronized (AppTestSupport.server()) {
			// Order 3 gets a creation time of now, in seconds since the epoch, under the server
			// lock before the screen loads it.
			record("orders", "3").addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
		}
		ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra(IntentUtils.INTENT_ORDER_ID, "3")).setup();
		OrderDetailActivity detail = screen.get();
		waitShown(detail.findViewById(R.id.layout_order_detail_parent));
		detail.findViewById(R.id.layout_order_detail_bottom_pay).performClick();
		// Pay without a chosen method is refused at once, with a toast.
		assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.layout_order_detail_pay_wechatpay_layout).performClick();
		detail.findViewById(R.id.layout_order_detail_bottom_pay).performClick();
		AppTestSupport.waitForToast("微信支付暂不可用!");
		// Choosing WeChat leaves the order unpaid and the balance at 120.
		assertEquals("0", field("orders", "3", "status"));
		assertEquals("120", field("users", "1", "money"));

		// left unpaid, the page's minute count stops with it
		screen.pause().stop().destroy();
		long minutes = detail.minutes;
		// idleFor runs every main-looper callback that falls due within three minutes. An
		// unchanged count means nothing scheduled by the destroyed page still updates it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals(minutes, detail.minutes);
	}

	@Test
	public void myOrdersShowEachStatusAndRowsOpenTheirScreens() {
		MineOrderListActivity orders = Robolectric.buildActivity(MineOrderListActivity.class).setup().get();
		ListView lv = listView(orders);
		// The three orders appear in the order of the status texts checked next.
		ListAdapter adapter = waitForRows(lv, 3);
		String[] status = { "等待付款", "已付款", "已取消" };
		for (int i = 0; i < 3; i++) {
			assertEquals(status[i], text(adapter.getView(i, null, lv), R.id.item_order_list_status));
		}
		View paid = adapter.getView(1, null, lv);
		// The paid row hides its pay button, and its detail button opens order "2".
		assertEquals(View.GONE, paid.findViewById(R.id.item_order_list_pay).getVisibility());
		paid.findViewById(R.id.item_order_list_detail).performClick();
		assertEquals("2", nextStarted(orders).getStringExtra(IntentUtils.INTENT_ORDER_ID));

		View unpaid = adapter.getView(0, null, lv);
		// The product area opens shop detail for product "3", passed as INTENT_KEY.
		unpaid.findViewById(R.id.item_order_list_shop_layout).performClick();
		Intent shop = nextStarted(orders);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra(IntentUtils.INTENT_KEY));
		unpaid.findViewById(R.id.item_order_list_pay).performClick();
		assertEquals("3", nextStarted(orders).getStringExtra(IntentUtils.INTENT_ORDER_ID));
		unpaid.findViewById(R.id.item_order_list_cancel).performClick();
		// Cancelling from the list asks for confirmation, then starts the cancel screen for order
		// "3".
		confirm("您确定要取消该订单吗?");
		Intent cancel = nextStarted(orders);
		assertEquals(OrderCancleActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals("3", cancel.getStringExtra(IntentUtils.INTENT_ORDER_ID));
	}

	@Test
	public void cancelNeedsAReasonAndTheOrderShowsCancelled() {
		OrderDetailActivity detail = detail("3");
		detail.findViewById(R.id.layout_order_detail_bottom_cancel).performClick();
		Intent started = nextStarted(detail);
		OrderCancleActivity cancel = Robolectric.buildActivity(OrderCancleActivity.class, started).setup().get();
		cancel.findViewById(R.id.layout_order_cancel_btn_ok).performClick();
		// Confirming without a reason is refused with a toast.
		assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());

		cancel.findViewById(R.id.layout_order_cancel_radio1).performClick();
		cancel.findViewById(R.id.layout_order_cancel_btn_ok).performClick();
		AppTestSupport.waitForToast("订单已取消");
		assertTrue(cancel.isFinishing());
		// The first reason cancels the order, so the status becomes "2".
		assertEquals("2", field("orders", "3", "status"));
		// The cancel screen's result is passed back to the detail screen, which then shows the
		// cancelled status and the chosen reason.
		shadowOf(detail).receiveResult(started, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		waitForStatus(detail, "您已取消订单");
		assertEquals("取消原因: 信息填错重新下单", text(detail, R.id.layout_order_detail_head_status_content));
	}
}
