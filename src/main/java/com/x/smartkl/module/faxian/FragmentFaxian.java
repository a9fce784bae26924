/*
 * Discover tab. Once its view exists it sets the title, binds a grid of hot shops and a short list
 * of recommended merchants, and starts both requests together; each response fills its own adapter
 * when it arrives. FragmentFaxianClick dispatches taps on the entry tiles: one opens the
 * OffersManager offer wall, two show a not-yet-available notice, and two open the full merchant
 * and shop list screens. onPause dismisses any loading dialog still showing.
 */
package com.x.smartkl.module.faxian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseFragment;
import com.x.smartkl.entity.BusinessListEntity;
import com.x.smartkl.entity.ShopListEntity;
import com.x.smartkl.interfaces.ShopEntityInterface;
import com.x.smartkl.module.shop.ShopListActivity;
import com.x.smartkl.module.shop.ShopListAdapter;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CustomNoScrollGridView;
import com.x.smartkl.views.CustomNoscrollListView;
import com.x.smartkl.views.TitleBar;

import net.youmi.android.offers.OffersManager;

public class FragmentFaxian extends BaseFragment {

	CustomNoScrollGridView shop_grid;
	CustomNoscrollListView business_list;
	ShopListAdapter shopListAdapter;
	BusinessListAdapter businessListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_faxian, null);
	}

	/**
	 * Runs after the layout is inflated, so getView() returns the root that initTitle and
	 * findViews search.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		findViews();
		initViews();
	}

	private void initTitle() {
		TitleBar title = (TitleBar) getView().findViewById(R.id.title_bar);
		title.setTitle("发现");
		title.hideBackBtn();
	}

	private void findViews() {
		business_list = (CustomNoscrollListView) getView().findViewById(R.id.layout_fragment_faxian_sjtj_list);
		shop_grid = (CustomNoScrollGridView) getView().findViewById(R.id.layout_fragment_faxian_cnxh_grid);
	}

	private void initViews() {
		businessListAdapter = new BusinessListAdapter(getActivity());
		business_list.setAdapter(businessListAdapter);
		
		// Grid item taps arrive through this ShopEntityInterface callback, which opens the shop
		// detail screen for the tapped entity's id.
		shopListAdapter = new ShopListAdapter(new ShopEntityInterface() {
			@Override
			public void callback(ShopListEntity entity) {
				IntentUtils.intent2ShopDetail(getActivity(), entity.id);
			}
		});
		shop_grid.setAdapter(shopListAdapter);
		// The two requests are independent: their callbacks can arrive in either order, and a
		// failure in one only shows a toast without affecting the other.
		network2GetHotList();
		network2GetBusinessList();
	}

	private void network2GetHotList() {
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getHotShopList1("1"),
				new NetWorkCallBack<ShopListEntity>() {
					@Override
					public void onComplete(ShopListEntity response) {
						if (response.success()) {
							shopListAdapter.setData(response.d);
						} else {
							toast(response.message());
						}
					}
				});
	}
	
	private void network2GetBusinessList(){
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getBusinessHotList("1", "3"),
				new NetWorkCallBack<BusinessListEntity>() {
					@Override
					public void onComplete(BusinessListEntity response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							businessListAdapter.setData(response.d);
						} else {
							toast(response.message());
						}
					}
				});
	}

	public void FragmentFaxianClick(View view) {
		switch (view.getId()) {
		case R.id.layout_fragment_faxian_yyzx:
			// This loading dialog is not closed here; onPause dismisses it when the fragment
			// pauses.
			DialogUtils.showLoading(getActivity());
			OffersManager.getInstance(getActivity()).showOffersWall();
			break;

		case R.id.layout_fragment_faxian_tclt:
			DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null, true);
			break;

		case R.id.layout_fragment_faxian_jchd:
			DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null, true);
			break;

		case R.id.layout_fragment_faxian_sjtj:
			getActivity().startActivity(new Intent(getActivity(), BusinessTuijianListActivity.class));
			break;

		case R.id.layout_fragment_faxian_cnxh:
			getActivity().startActivity(new Intent(getActivity(), ShopListActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Dismissing before super.onPause keeps a loading dialog, such as the one opened for the
		// offer wall, from outliving the paused fragment.
		DialogUtils.dismissLoading();
		super.onPause();
	}
}
