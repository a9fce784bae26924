/*
 * Robolectric tests for the mall list and the product detail screen, run against the stub server,
 * which setUp resets. They cover two-column paging, where an empty page 2 leaves the grid as it
 * was, and the points button that opens the points history. They also check that a chosen spec
 * travels to the order confirmation as intent extras, that a guest gets a login prompt, and that
 * an off-sale product hides itself and closes. The pull-up is triggered by reading the refresh
 * listener from a private field of the pull-to-refresh library.
 */
package com.x.smartkl.module.shop;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.waitShown;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.module.order.OrderTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.module.mine.MineJifenListActivity;
import com.x.smartkl.module.order.OrderConfirmActivity;
import com.x.smartkl.module.order.OrderTest;
import com.x.smartkl.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void mallFromFaxianShowsGoodsPageByPageAndThePointsOpenTheHistory() throws Exception {
		AppTestSupport.login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Faxian's own grid holds the hot goods (3 of 4)
		waitForRows((GridView) main.findViewById(R.id.layout_fragment_faxian_cnxh_grid), 3);
		// The controller is kept rather than just the activity, so the mall can later be paused,
		// stopped and destroyed.
		main.findViewById(R.id.layout_fragment_faxian_cnxh).performClick();
		ActivityController<ShopListActivity> mall = Robolectric.buildActivity(ShopListActivity.class, nextStarted(main)).setup();
		ShopListActivity shop = mall.get();

		PullToRefreshGridView pull = (PullToRefreshGridView) shop.findViewById(R.id.base_gridview);
		GridView grid = pull.getRefreshableView();
		// Item 1 is the goods with id 2, whose price shows as a min-max range.
		View item = waitForRows(grid, 4).getView(1, null, grid);
		assertEquals(2, grid.getNumColumns());
		assertEquals("大闸蟹礼盒", text(item, R.id.item_shop_list_title));
		assertEquals("128.00-238.00", text(item, R.id.item_shop_list_price));

		// a pull up asks for page 2, which is empty
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<?>) listener.get(pull)).onPullUpToRefresh(null);
		AppTestSupport.waitForToast("没有更多数据了");
		assertEquals(4, grid.getAdapter().getCount());

		item.findViewById(R.id.item_shop_list_parent).performClick();
		// Tapping an item opens its detail with the goods id under INTENT_KEY, the same extra that
		// detail() uses.
		assertEquals("2", nextStarted(shop).getStringExtra(IntentUtils.INTENT_KEY));
		assertEquals("120.00积分", text(shop, R.id.layout_titlebar_right_btn));
		shop.findViewById(R.id.layout_titlebar_right_btn).performClick();
		assertEquals(MineJifenListActivity.class.getName(), nextStarted(shop).getComponent().getClassName());

		// closed, the mall no longer follows the user's points
		int listening = AppTestSupport.userListeners("listUserInfoChangedListener").size();
		mall.pause().stop().destroy();
		assertEquals(listening - 1, AppTestSupport.userListeners("listUserInfoChangedListener").size());
	}

	private static ShopDetailActivity detail(String id) {
		Intent intent = new Intent().putExtra(IntentUtils.INTENT_KEY, id);
		return Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
	}

	/**
	 * Each chip is a ViewGroup whose first child takes the click, and i counts chips in the order
	 * the specs are shown.
	 */
	private static void tapChip(ShopDetailActivity shop, int i) {
		ViewGroup chips = (ViewGroup) shop.findViewById(R.id.layout_shop_detail_choose_type_parent);
		((ViewGroup) chips.getChildAt(i)).getChildAt(0).performClick();
	}

	@Test
	public void productShowsItsDetailAndAChosenSpecGoesToTheConfirmation() {
		AppTestSupport.login("13800000001", "123456");
		ShopDetailActivity shop = detail("2");
		// The detail parent becomes visible once the product has loaded, so the checks below see
		// filled views.
		waitShown(shop.findViewById(R.id.layout_shop_detail_parent));
		assertEquals("大闸蟹礼盒", text(shop, R.id.layout_shop_detail_title_tv));
		assertEquals("128.00-238.00", text(shop, R.id.layout_shop_detail_price_tv));
		ViewGroup carousel = (ViewGroup) shop.findViewById(R.id.layout_shop_detail_img);
		// The carousel's first child is the ViewPager, with one page per product image.
		assertEquals(2, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
		LinearLayout params = (LinearLayout) shop.findViewById(R.id.layout_shop_detail_cpcs_layout);
		assertEquals(2, params.getChildCount());
		assertEquals("阳澄湖", text(params.getChildAt(0), R.id.item_shop_cpcs_val_tv));
		// The description is loaded through loadDataWithBaseURL, so the shadow's last loaded data
		// is searched for the product paragraph.
		assertTrue(shadowOf((WebView) shop.findViewById(R.id.layout_shop_detail_cpxq)).getLastLoadDataWithBaseURL().data
				.contains("<p>鲜活大闸蟹，冷链到家。</p>"));

		shop.findViewById(R.id.layout_shop_detail_btn_buy).performClick();
		// Buy only opens the spec panel, and confirming with no chip chosen is refused with a
		// toast.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.layout_shop_detail_choose_layout).getVisibility());
		shop.findViewById(R.id.layout_shop_detail_choose_btn_ok).performClick();
		assertEquals("请选择产品规格!", ShadowToast.getTextOfLatestToast());

		tapChip(shop, 1);
		// Chip 1 is the 8只装 spec, and its 238.00 is the top of the shown range.
		assertEquals("238.00", text(shop, R.id.layout_shop_detail_choose_money));
		shop.findViewById(R.id.layout_shop_detail_choose_btn_ok).performClick();
		Intent confirm = nextStarted(shop);
		assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("2", confirm.getStringExtra(IntentUtils.INTENT_SHOP_ID));
		assertEquals("8只装", confirm.getStringExtra(IntentUtils.INTENT_SHOP_SPEC));
		assertEquals("238.00", confirm.getStringExtra(IntentUtils.INTENT_SHOP_PRICE));
		// The quantity is passed as a string and starts at 1.
		assertEquals("1", confirm.getStringExtra(IntentUtils.INTENT_SHOP_NUM));
	}

	@Test
	public void aGuestIsAskedToLogInAndAnOffSaleProductCloses() {
		// This test never logs in, so confirming a spec asks the guest to log in instead of going
		// on.
		ShopDetailActivity shop = detail("4");
		waitShown(shop.findViewById(R.id.layout_shop_detail_parent));
		shop.findViewById(R.id.layout_shop_detail_btn_buy).performClick();
		tapChip(shop, 0);
		shop.findViewById(R.id.layout_shop_detail_choose_btn_ok).performClick();
		AppTestSupport.dialog("当前未登录，购买功能需登录后方可使用，是否登录？");

		// Setting the goods record's status to "0" makes the next load of product 4 report it as
		// off sale.
		synchronized (AppTestSupport.server()) {
			OrderTest.record("goods", "4").addProperty("status", "0");
		}
		final ShopDetailActivity gone = detail("4");
		Dialog offSale = AppTestSupport.dialog("很遗憾，该商品已下架!");
		// The detail body stays hidden, and the dialog's left button finishes the screen.
		assertEquals(View.GONE, gone.findViewById(R.id.layout_shop_detail_parent).getVisibility());
		offSale.findViewById(R.id.btn_left).performClick();
		assertTrue(gone.isFinishing());
	}
}
