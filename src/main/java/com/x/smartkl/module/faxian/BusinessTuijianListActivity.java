/*
 * Full-screen list of recommended merchants built on BaseListActivity. initViews binds the
 * pull-to-refresh list to a BusinessListAdapter with pull gestures disabled. Each onResume calls
 * network(true) from the base class. getNetWorkData fetches one page of 20 and passes a successful
 * response to initListViewState.
 */
package com.x.smartkl.module.faxian;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.BusinessListEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.views.TitleBar;

public class BusinessTuijianListActivity extends
		BaseListActivity<BusinessListEntity> {

	BusinessListAdapter businessListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_tuijian);
		initViews();
	}

	private void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("推荐商家");
		titleBar.setBlackTitle();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
		businessListAdapter = new BusinessListAdapter(this);
		pullToRefreshListView.getRefreshableView().setDividerHeight(2);
		pullToRefreshListView.setAdapter(businessListAdapter);
		// With pull gestures disabled, the reload in onResume is the only refresh path this class
		// sets up.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void getNetWorkData(int page) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getBusinessList(page + "", "20"),
				new NetWorkCallBack<BusinessListEntity>() {
					@Override
					public void onComplete(BusinessListEntity response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							initListViewState(response);
						} else {
							toast(response.message());
						}
					}
				});
	}

	@Override
	protected String setNullHintString() {
		return "暂无推荐";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page on every return to the screen, so data changed elsewhere is
		// shown again.
		if (pullToRefreshListView != null) {
			network(true);
		}
	}
}
