/*
 * Shows the points shop as a two-column pull-to-refresh grid built on BaseGridActivity. It
 * overrides getNetWorkData, which loads one page and passes a successful response to
 * initListViewState. Tapping a cell opens the product detail for that cell's entity id. The right
 * button of the title bar shows the user's points when logged in and opens the points list when
 * clicked. A user-info listener refreshes the points text, and onDestroy removes that listener.
 */
package com.x.smartkl.module.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseGridActivity;
import com.x.smartkl.entity.ShopListEntity;
import com.x.smartkl.entity.User;
import com.x.smartkl.interfaces.ShopEntityInterface;
import com.x.smartkl.module.mine.MineJifenListActivity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

public class ShopListActivity extends BaseGridActivity<ShopListEntity> {
	TitleBar titleBar;
	// Registered in onCreate, removed in onDestroy.
	InitUser.UserInfoChangedListener userInfoChangedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_list);
		initTitle();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitUser.getInstance().removeUserInfoChangedListener(userInfoChangedListener);
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("积分商城");
		titleBar.setBlackTitle();
		// Logged-out users start with no points text; the listener added in initViews sets it when
		// user info changes while they are logged in.
		if (InitUser.getInstance().hasLogin()) {
			titleBar.setRightBtnText(InitUser.getInstance().getUserInfo().getJifen() + "积分");
		}

		titleBar.setRightBtnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the points list whether or not the user is logged in.
				startActivity(new Intent(ShopListActivity.this, MineJifenListActivity.class));
			}
		});
	}

	private void initViews() {
		// Assigns the inherited grid field before the adapter is attached and loading starts.
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.base_gridview);
		// 设置样式
		pullToRefreshGridView.getRefreshableView().setHorizontalSpacing(2);
		pullToRefreshGridView.getRefreshableView().setVerticalSpacing(2);
		// Two columns stretched to share the width, with 2-pixel gaps between cells and a
		// transparent selector.
		pullToRefreshGridView.getRefreshableView().setNumColumns(2);
		pullToRefreshGridView.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		pullToRefreshGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		pullToRefreshGridView.getRefreshableView()
				.setBackgroundColor(0xFFF5F5F5);
		pullToRefreshGridView.setAdapter(new ShopListAdapter(new ShopEntityInterface() {

			@Override
			public void callback(ShopListEntity entity) {
				// 商城详情
				IntentUtils.intent2ShopDetail(ShopListActivity.this, entity.id);
			}
		}));

		network(true);

		// 监听用户信息更该，用于更新积分
		InitUser.getInstance().addUserInfoChangedListener(userInfoChangedListener = new InitUser.UserInfoChangedListener() {
			@Override
			public void changed(User user) {
				if (InitUser.getInstance().hasLogin()) {
					titleBar.setRightBtnText(InitUser.getInstance().getUserInfo().getJifen()
							+ "积分");
				}
			}
		});
	}

	@Override
	protected void getNetWorkData(int page) {
		DialogUtils.showLoading(this);
		// The page number is sent as a string; on failure only the message is shown and
		// initListViewState is not called.
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getShopList(page + ""),
				new NetWorkCallBack<ShopListEntity>() {
					@Override
					public void onComplete(ShopListEntity response) {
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
		return "暂无数据";
	}

}
