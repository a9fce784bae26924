/*
 * Lists the user's saved addresses for two kinds of caller. In choose mode a tapped row is
 * returned to the caller as the result; otherwise it opens the edit screen. Row buttons from the
 * adapter trigger edit, delete and set-default. Delete and set-default first ask for confirmation,
 * then call the server, then either reload the list on success or show the server message on
 * failure. The add button opens the add screen, and onResume reloads so that changes made
 * elsewhere appear on return.
 */
package com.x.smartkl.module.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.AddressListEntity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.interfaces.AddressCallBackListener;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

/**
 * 1.我的收货地址
 * 
 * 2.选择收货地址 ，只是多了一个选择事件
 */
public class AddressManageListActivity extends BaseListActivity<AddressListEntity> {
	Button                    btn;
	/**
	 * Set from the intent; when false, the screen keeps the plain manage behavior.
	 */
	boolean                   isChoose       = false;
	AddressManageListAdapter  adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_address_manage);
		initIntent();
		initTitle();
		findViews();
		initViews();
	}

	private void initIntent() {
		isChoose = getIntent().getBooleanExtra(IntentUtils.INTENT_CONTACTS_CHOOSE, false);
	}

	private void initTitle() {
		TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitle(isChoose ? "选择收货地址" : "管理收货地址");
		title_bar.setBlackTitle();
	}

	private void findViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
		btn = (Button) findViewById(R.id.layout_address_manage_btn);

	}

	private void initViews() {

		// Divider height is given in pixels.
		pullToRefreshListView.getRefreshableView().setDividerHeight(6);
		adapter = new AddressManageListAdapter(new AddressCallBackListener() {

			@Override
			public void normalClick(AddressListEntity e) {
				if (isChoose) {
					// The entity is attached to this activity's own launch intent and sent back as
					// the result, so the caller reads it under INTENT_ENTITY.
					setResult(RESULT_OK, getIntent().putExtra(IntentUtils.INTENT_ENTITY, e));
					finish();
				} else {
					IntentUtils.intent2EditAddress(AddressManageListActivity.this, e);
				}
			}

			@Override
			public void editClick(AddressListEntity e) {
				// Unlike a row tap, the edit button opens the editor in choose mode too.
				IntentUtils.intent2EditAddress(AddressManageListActivity.this, e);
			}

			@Override
			public void deleteClick(final String id) {
				DialogUtils.showSimpleDialog(AddressManageListActivity.this, "您是否删除该收货地址?删除后不可恢复", "删除", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						network2DeleteAddress(id);
					}
				});
			}

			@Override
			public void defaultClick(final String id) {
				DialogUtils.showSimpleDialog(AddressManageListActivity.this, "您是否将此收货地址设为默认地址", "是", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						network2SetDefault(id);
					}
				});
			}
		});
		pullToRefreshListView.setAdapter(adapter);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intent2AddAddress(AddressManageListActivity.this);
			}
		});

		// First load, made once the adapter is attached.
		network(true);
	}

	private void network2SetDefault(String id) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(NetInterface.getInstance().setDefaultAddress(id), new NetWorkCallBack<Base>() {

			@Override
			public void onComplete(Base response) {
				DialogUtils.dismissLoading();
				// On success the whole list is fetched again, so the default flags shown come from
				// the server.
				if (response.success()) {
					network(true);
				} else {
					toast(response.message());
				}
			}
		});
	}

	@Override
	protected void getNetWorkData(int page) {
		// The page argument is ignored; every call requests the full address list.
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(NetInterface.getInstance().MyAddresList(), new NetWorkCallBack<AddressListEntity>() {

			@Override
			public void onComplete(AddressListEntity response) {
				DialogUtils.dismissLoading();
				if (response.success()) {
					// A successful response goes to the base list; on failure the current rows
					// stay and the server message is shown.
					initListViewState(response);
				} else {
					toast(response.message());
				}
			}
		});
	}

	/**
	 * 删除收货地址
	 */
	private void network2DeleteAddress(String id) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(NetInterface.getInstance().DeleteAddress(id), new NetWorkCallBack<Base>() {
			@Override
			public void onComplete(Base response) {
				DialogUtils.dismissLoading();
				if (response.success()) {
					network(true);
				} else {
					// A failed delete keeps the list as it was and shows the server's message.
					toast(response.message());
				}
			}
		});
	}

	@Override
	protected String setNullHintString() {
		return "暂无收货地址";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the reload while the list view is still unset; once it is set, every return to
		// this screen reloads, including returns from the edit and add screens.
		if (pullToRefreshListView != null) {
			network(true);
		}
	}
}
