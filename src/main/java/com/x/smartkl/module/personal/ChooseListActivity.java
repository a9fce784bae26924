/*
 * Walks the user through three region levels on one list: province, city and district. type holds
 * the current level. Each load fetches that level's items from the server, rebuilds the adapter
 * and binds a tap handler that records the pick and loads the next level. Picking a district
 * returns all three picks as the result. The title bar's back button and the system back step up
 * one level and reload it; only at the first level do they close the screen.
 */
package com.x.smartkl.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.IDNameListEntity;
import com.x.smartkl.entity.RestEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.views.TitleBar;

import java.util.ArrayList;

public class ChooseListActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private ChooseListAdapter     adapter;
	private TitleBar              titlebar;
	/**
	 * The picked city, needed to load level 3.
	 */
	private IDNameListEntity      entity_city;
	/**
	 * The picked province, needed to load level 2.
	 */
	private IDNameListEntity      entity_provine;
	private IDNameListEntity      entity_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choos_list);
		findViews();
		updateData();

	}

	private void findViews() {
		titlebar = (TitleBar) findViewById(R.id.title_bar);

		titlebar.setTitle("选择省份");
		listView = (PullToRefreshListView) findViewById(R.id.base_listview);
		titlebar.setBackClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same step back as onBackPressed.
				if (type > 1) {
					type -= 1;
					updateData();
				} else {
					finish();
				}
			}
		});
		// Pull-to-refresh is turned off; the list changes only through taps and back.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setDividerHeight(2);

	}

	/**
	 * The field initializer runs before onCreate, so the first updateData loads provinces.
	 */
	private int type = 1;// 1省份2城市3区县

	private void updateViewsByType() {
		switch (type) {
		case 1:
			titlebar.setTitle("选择省份");
			break;
		case 2:
			titlebar.setTitle("选择城市");
			break;
		case 3:
			titlebar.setTitle("选择地区");
			break;

		}
		// A fresh adapter is made for each level; the arrow is hidden at level 3 because a
		// district tap ends the choice.
		adapter = new ChooseListAdapter(type != 3);
		listView.setAdapter(adapter);
	}

	private void updateData() {
		// Keeps the level at 3 or below.
		if (type > 3) {
			type = 3;
		}
		RestEntity restEntity = null;
		if (type == 1) {
			restEntity = NetInterface.getInstance().getProvince();
		} else if (type == 2) {
			restEntity = NetInterface.getInstance().getCity(entity_provine.id);
		} else if (type == 3) {
			restEntity = NetInterface.getInstance().getArea(entity_city.id);
		} else {
			return;
		}
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(restEntity, new NetWorkCallBack<IDNameListEntity>() {

			@Override
			public void onComplete(final IDNameListEntity response) {
				DialogUtils.dismissLoading();
				if (response.success()) {
					// The title and adapter switch only after a successful load, so a failed load
					// leaves the previous level's list on screen.
					updateViewsByType();
					adapter.setData(response.d);
					final int level = type;
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A tap picks from the level on screen, even when a later load failed.
							type = level;
							if (type == 3) {
								// The tap position is one more than the data index because the
								// pull-to-refresh list counts its header view, e.g. the first row,
								// position 1, maps to index 0.
								entity_area = response.d.get(position - 1);
								IDNameListEntity entity = new IDNameListEntity();
								// The order province, city, district is what AddressEditActivity
								// reads at indices 0, 1 and 2.
								entity.d = new ArrayList<IDNameListEntity>();
								entity.d.add(entity_provine);
								entity.d.add(entity_city);
								entity.d.add(entity_area);
								Intent intent = getIntent().putExtra("intent_entity", entity);
								setResult(RESULT_OK, intent);
								finish();
								return;
							} else if (type == 1) {
								entity_provine = response.d.get(position - 1);
							} else {
								entity_city = response.d.get(position - 1);
							}
							// Moves to the next level and fetches its items using the id just
							// picked.
							type += 1;
							updateData();
						}
					});
				} else {
					toast(response.message());
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		if (type > 1) {
			type -= 1;
			updateData();
		} else {
			super.onBackPressed();
		}
	}
}
