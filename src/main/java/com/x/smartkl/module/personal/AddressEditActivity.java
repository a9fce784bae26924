/*
 * Screen for creating or changing one delivery address. initIntent reads the mode first, because
 * the title, button text, delete row and the request that is sent all depend on it. The region is
 * picked in ChooseListActivity and comes back through onActivityResult, which sets province_id and
 * the region text. Submit checks the form, sends an add or edit request, and on success returns
 * RESULT_OK and closes. Delete is offered only in edit mode and closes the screen the same way
 * once the server accepts it.
 */
package com.x.smartkl.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.AddressListEntity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.IDNameListEntity;
import com.x.smartkl.entity.RestEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.utils.RegUtils;
import com.x.smartkl.views.TitleBar;

/**
 * Adds a new address or edits an existing one. Edit mode is the default when the caller passes no
 * mode flag, and it expects the address entity in the intent; without one it closes.
 */
public class AddressEditActivity extends BaseActivity {

	/**
	 * Defaults to true, so an intent without the flag opens the screen in edit mode.
	 */
	private boolean             isManage       = true;
	EditText                    edt_name;
	EditText                    edt_mobile;
	TextView                    edt_address_choose;
	EditText                    edt_address;
	CheckBox                    check_default;
	LinearLayout                layout_delete;
	Button                      btn_submit;
	/**
	 * Holds the id that is sent as the request's code. In edit mode it starts as the entity's
	 * code, and each region pick replaces it. In add mode it stays null until a pick, and until
	 * then submit is blocked.
	 */
	private String              province_id;
	private String              province_name;
	private String              city_name;
	private String              area_name;
	private AddressListEntity   entity;
	/**
	 * Always the inverse of isManage once initIntent has run; it chooses between the add and edit
	 * requests.
	 */
	private boolean             isAdd          = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_address_edit);
		initIntent();
		initTitle();
		findViews();
		initViews();
	}

	private void initIntent() {
		isManage = getIntent().getBooleanExtra(IntentUtils.INTENT_ADDRESS_ISMANAGE, true);
		isAdd = !isManage;
		if (isManage) {
			entity = (AddressListEntity) getIntent().getSerializableExtra(IntentUtils.INTENT_ENTITY);
			if (entity == null) {
				toast("数据错误！");
				finish();
			} else {
				province_id = entity.code;
			}
		}

	}

	private void initTitle() {
		TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setBlackTitle();
		title_bar.setTitle(isManage ? "编辑地址" : "新增地址");
	}

	private void findViews() {
		edt_name = (EditText) findViewById(R.id.layout_address_edit_name);
		edt_mobile = (EditText) findViewById(R.id.layout_address_edit_phone);
		edt_address_choose = (TextView) findViewById(R.id.layout_address_edit_choose_address);
		edt_address = (EditText) findViewById(R.id.layout_address_edit_address_edt);
		check_default = (CheckBox) findViewById(R.id.layout_address_edit_setdefault_checkbox);
		layout_delete = (LinearLayout) findViewById(R.id.layout_address_edit_delete_layout);
		btn_submit = (Button) findViewById(R.id.layout_address_edit_ok);
	}

	private void initViews() {
		layout_delete.setVisibility(isManage ? View.VISIBLE : View.GONE);
		btn_submit.setText(isManage ? "保存" : "保存添加");

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edt_name.getText().toString();
				if (TextUtils.isEmpty(name)) {
					toast("请输入姓名!");
					return;
				}
				String mobile = edt_mobile.getText().toString();
				if (!RegUtils.isMobileNum(mobile)) {
					toast("请输入正确的手机号码！");
					return;

				}
				if (TextUtils.isEmpty(province_id)) {
					toast("地址信息错误请重新选择!");
					return;
				}
				String address_detail = edt_address.getText().toString();
				if (TextUtils.isEmpty(address_detail)) {
					toast("请输入详细地址信息!");
					return;

				}
				String isdefault = check_default.isChecked() ? "1" : "0";

				// Add requests carry an empty id; edit requests send the id of the address passed
				// in.
				String edtId = isAdd ? "" : entity.id;

				// The region text is sent as it appears on screen: the entity's city in edit mode,
				// or the three picked names joined together, e.g. picks named A, B and C are sent
				// as ABC.
				network2Submit(edtId, name, mobile, province_id, edt_address_choose.getText().toString(), address_detail, isdefault);
			}
		});

		if (entity != null) {
			edt_name.setText(entity.name);
			edt_mobile.setText(entity.mobile);
			edt_address_choose.setText(entity.city);
			edt_address.setText(entity.address);
			check_default.setChecked(entity.isDefaultAddress());
			// Puts the cursor after the prefilled name; this needs the entity's name to be
			// non-null.
			edt_name.setSelection(entity.name.length());
		}

	}

	private void network2Submit(String id, String name, String mobile, String code, String city, String address, String isdefault) {
		// Only one of the two requests is built, and it is built before the loading dialog
		// appears.
		RestEntity restEntity = isAdd ? NetInterface.getInstance().AddAddress(name, mobile, code, city, address, isdefault) : NetInterface.getInstance().EditAddress(id, name, mobile, code, city, address, isdefault);
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(restEntity, new NetWorkCallBack<Base>() {
			@Override
			public void onComplete(Base response) {
				DialogUtils.dismissLoading();
				// The server message is shown whether or not the save succeeded; on failure the
				// form stays open for another try.
				toast(response.message());
				if (response.success()) {
					// RESULT_OK tells the caller that the saved addresses changed.
					setResult(RESULT_OK);
					finish();
				}
			}

		});
	}

	/**
	 * Dispatches on the id of the tapped view; it is public and takes a View, so a layout can name
	 * it as its onClick handler.
	 */
	public void AddressEditClick(View v) {
		switch (v.getId()) {
		case R.id.layout_address_edit_choose_address_layout:
			// Opens the region picker; its reply arrives in onActivityResult under this request
			// code.
			startActivityForResult(new Intent(this, ChooseListActivity.class), IntentUtils.REQUEST_CODE_CHOOSEADDR);
			break;
		case R.id.layout_address_edit_setdefault_layout:
			// Tapping anywhere on the row toggles the checkbox, not only tapping the box itself.
			check_default.setChecked(!check_default.isChecked());
			break;
		case R.id.layout_address_edit_delete_layout:
			// Matches the delete row being hidden in add mode, where entity is null and entity.id
			// could not be read.
			if (isManage) {
				DialogUtils.showSimpleDialog(this, "你确定要删除此收货地址吗?", "删除", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						network2DeleteAddress(entity.id);
					}
				});
			}

			break;
		}
	}

	private void network2DeleteAddress(String id) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(NetInterface.getInstance().DeleteAddress(id), new NetWorkCallBack<Base>() {
			@Override
			public void onComplete(Base response) {
				DialogUtils.dismissLoading();
				// A failed delete leaves the screen open and shows the server's message.
				if (response.success()) {
					setResult(RESULT_OK);
					finish();
				} else {
					toast(response.message());
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unrelated results leave the current region unchanged.
		if (resultCode == RESULT_OK && requestCode == IntentUtils.REQUEST_CODE_CHOOSEADDR) {
			// ChooseListActivity stores the pick under this key as a list ordered province, city,
			// district, so indices 0, 1 and 2 are read in that order.
			IDNameListEntity entity_city = (IDNameListEntity) data.getExtras().get("intent_entity");
			// Only the id of item 0 is kept as the code; items 1 and 2 supply only their names.
			province_id = entity_city.d.get(0).id;
			province_name = entity_city.d.get(0).area_name;

			city_name = entity_city.d.get(1).area_name;
			area_name = entity_city.d.get(2).area_name;

			edt_address_choose.setText(province_name + city_name + area_name);
		}
	}
}
