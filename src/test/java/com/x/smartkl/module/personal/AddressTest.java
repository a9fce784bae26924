/*
 * Robolectric tests for the address screens (the manage list, the edit screen and the region
 * picker), run against the stub server reached through AppTestSupport. setUp resets the server and
 * logs in a stored user before each test. Every test then drives real activities and checks what
 * reached the server by reading its data tree through field. The picker test swaps the "regions"
 * entry for a plain string so that one load fails, then puts it back. It holds the server's lock
 * for both changes.
 */
package com.x.smartkl.module.personal;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.AppTestSupport.confirm;
import static com.x.smartkl.module.order.OrderTest.field;
import static com.x.smartkl.module.order.OrderTest.listView;
import static com.x.smartkl.module.order.OrderTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.entity.AddressListEntity;
import com.x.smartkl.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
		AppTestSupport.login("13800000001", "123456");
	}

	/**
	 * Runs a full create-start-resume setup with the choose extra set to false, which is the mode
	 * both list tests use.
	 */
	private static AddressManageListActivity manage() {
		Intent intent = new Intent().putExtra(IntentUtils.INTENT_CONTACTS_CHOOSE, false);
		return Robolectric.buildActivity(AddressManageListActivity.class, intent).setup().get();
	}

	/**
	 * The cast is unchecked, so id must name an EditText on the edit screen, or the test ends with
	 * a ClassCastException.
	 */
	private static void type(AddressEditActivity edit, int id, String text) {
		((EditText) edit.findViewById(id)).setText(text);
	}

	/** Taps a row once the picker shows the level named by its title. */
	private static void pick(final ChooseListActivity choose, final String title, int rows, int row) {
		// One ChooseListActivity is reused for every level, so waiting for the title keeps the tap
		// from landing on rows left over from the level before.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(text(choose, R.id.layout_titlebar_title));
			}
		});
		ListView lv = listView(choose);
		waitForRows(lv, rows);
		// ListView item positions count header views, so with one header, row 0 is clicked at
		// position 1.
		lv.performItemClick(null, row + lv.getHeaderViewsCount(), 0);
	}

	@Test
	public void aNewAddressTakesItsRegionFromThePickersAndIsSaved() {
		AddressManageListActivity list = manage();
		// Two addresses are stored before the add, which is why the new one is checked under id 3
		// at the end.
		waitForRows(listView(list), 2);
		list.findViewById(R.id.layout_address_manage_btn).performClick();
		// The edit screen is built from the intent the add button fired, so it gets the same
		// extras the list sent.
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, nextStarted(list)).setup().get();
		type(edit, R.id.layout_address_edit_name, "小刚");
		type(edit, R.id.layout_address_edit_phone, "13900000003");
		type(edit, R.id.layout_address_edit_address_edt, "海滨路1号");

		edit.findViewById(R.id.layout_address_edit_choose_address_layout).performClick();
		Intent started = nextStarted(edit);
		ChooseListActivity choose = Robolectric.buildActivity(ChooseListActivity.class, started).setup().get();
		// a city list that fails to load leaves the provinces, and a tap on them still picks a province
		JsonElement regions;
		// The server answers from another thread, so its data is changed under its lock. The
		// removed element is kept so it can be put back unchanged.
		synchronized (AppTestSupport.server()) {
			regions = AppTestSupport.server().data().remove("regions");
			AppTestSupport.server().data().addProperty("regions", "down");
		}
		// This tap asks for the cities and gets the broken entry. The failure toast shows, and the
		// title stays on the province level, so the next pick waits on that same level.
		pick(choose, "选择省份", 2, 0);
		AppTestSupport.waitForToast("网络连接失败，请检查网络");
		synchronized (AppTestSupport.server()) {
			AppTestSupport.server().data().add("regions", regions);
		}
		pick(choose, "选择省份", 2, 0);
		pick(choose, "选择城市", 2, 0);
		// Row 1 at the district level is the one that makes the joined region end in 西城区.
		pick(choose, "选择地区", 2, 1);
		assertTrue(choose.isFinishing());
		// Robolectric does not hand results back by itself, so the picker's result code and intent
		// are fed to the edit screen under the intent that started the picker.
		shadowOf(edit).receiveResult(started, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("山东省滨海市西城区", text(edit, R.id.layout_address_edit_choose_address));

		// Setting the new address as default must move the flag on the server: address 3 gets use
		// "1" and address 1 drops to "0".
		edit.findViewById(R.id.layout_address_edit_setdefault_layout).performClick();
		edit.findViewById(R.id.layout_address_edit_ok).performClick();
		AppTestSupport.waitForToast("添加成功");
		assertTrue(edit.isFinishing());
		assertEquals("山东省滨海市西城区", field("addresses", "3", "city"));
		assertEquals("1", field("addresses", "3", "code"));
		assertEquals("1", field("addresses", "3", "use"));
		assertEquals("0", field("addresses", "1", "use"));
	}

	/**
	 * Passing a null convertView builds a fresh row, so each call shows the adapter's current data
	 * rather than a stale view.
	 */
	private static boolean isDefault(ListAdapter rows, ListView lv, int i) {
		return ((CheckBox) rows.getView(i, null, lv).findViewById(R.id.act_address_manage_item_default_check)).isChecked();
	}

	@Test
	public void theListSetsTheDefaultEditsAndDeletes() {
		final AddressManageListActivity list = manage();
		final ListView lv = listView(list);
		ListAdapter rows = waitForRows(lv, 2);
		assertEquals("山东省滨海市东城区东城路8号", text(rows.getView(0, null, lv), R.id.act_address_manage_item_address));
		assertTrue(isDefault(rows, lv, 0));

		// Tapping the default box of row 1 only asks first; confirm answers the dialog.
		rows.getView(1, null, lv).findViewById(R.id.act_address_manage_item_default_check_parent).performClick();
		confirm("您是否将此收货地址设为默认地址");
		final ListAdapter shown = rows;
		// The switch arrives after a network round trip, so the rows are polled until exactly the
		// second one is default.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return isDefault(shown, lv, 1) && !isDefault(shown, lv, 0);
			}
		});
		assertEquals("1", field("addresses", "2", "use"));

		// Row 0 holds address id 1, whose name is checked on the server after the edit.
		rows.getView(0, null, lv).findViewById(R.id.act_address_manage_item_edt_layout).performClick();
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, nextStarted(list)).setup().get();
		assertEquals("小明", text(edit, R.id.layout_address_edit_name));
		type(edit, R.id.layout_address_edit_name, "小明家");
		edit.findViewById(R.id.layout_address_edit_ok).performClick();
		AppTestSupport.waitForToast("修改成功");
		assertEquals("小明家", field("addresses", "1", "name"));

		// Deleting row 1 after confirming the dialog must shrink the list from two rows to one.
		rows.getView(1, null, lv).findViewById(R.id.act_address_manage_item_delete_layout).performClick();
		confirm("您是否删除该收货地址?删除后不可恢复");
		waitForRows(lv, 1);
	}

	@Test
	public void theEditChecksShowTheirMessages() {
		// Without any extras the screen reports a data error and finishes at once.
		AddressEditActivity none = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
		assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());

		// The checks run in order (name, phone, region), and each click reports only the first one
		// that fails, so the fields are filled one at a time. A 7-digit phone is refused as a
		// mobile number.
		AddressEditActivity add = Robolectric.buildActivity(AddressEditActivity.class,
				new Intent().putExtra(IntentUtils.INTENT_ADDRESS_ISMANAGE, false)).setup().get();
		add.findViewById(R.id.layout_address_edit_ok).performClick();
		assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.layout_address_edit_name, "小刚");
		type(add, R.id.layout_address_edit_phone, "1390000");
		add.findViewById(R.id.layout_address_edit_ok).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.layout_address_edit_phone, "13900000003");
		add.findViewById(R.id.layout_address_edit_ok).performClick();
		assertEquals("地址信息错误请重新选择!", ShadowToast.getTextOfLatestToast());

		// The entity has a name and a region code, so those checks pass, and its empty address is
		// the first thing the save rejects.
		AddressListEntity entity = new AddressListEntity();
		entity.id = "1";
		entity.name = "小明";
		entity.code = "1";
		entity.address = "";
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, new Intent()
				.putExtra(IntentUtils.INTENT_ADDRESS_ISMANAGE, true).putExtra(IntentUtils.INTENT_ENTITY, entity)).setup().get();
		type(edit, R.id.layout_address_edit_phone, "13800000001");
		edit.findViewById(R.id.layout_address_edit_ok).performClick();
		assertEquals("请输入详细地址信息!", ShadowToast.getTextOfLatestToast());
	}
}
