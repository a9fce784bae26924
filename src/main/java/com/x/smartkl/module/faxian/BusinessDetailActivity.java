/*
 * Shows one merchant's details. onCreate binds the views, reads the merchant id from the launching
 * intent and requests the detail record. The callback stores that record in detailEntity, fills
 * the carousel, text fields and HTML description, then makes the scroll container visible. Taps
 * routed through BusinessDetailClick ask for confirmation and then either dial detailEntity.phone
 * or start a location fix; the fix's callback stores the user's position in mineLL and calls
 * startNavi. Both tap actions read detailEntity, so they rely on the detail request having
 * completed first.
 */
package com.x.smartkl.module.faxian;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.x.smartkl.InitLocation;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.BusinessDetailEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CarouselView;
import com.x.smartkl.views.CustomWebView;
import com.x.smartkl.views.TitleBar;
import com.x.smartkl.views.ViewPagerAdapter;

import java.util.ArrayList;

//商家详情
public class BusinessDetailActivity extends BaseActivity {

	CarouselView carouselView;
	ScrollView parent;
	TextView tv_title;
	TextView tv_hours;
	TextView tv_address;
	TextView tv_type;
	CustomWebView webView;
	/**
	 * Merchant id read from the intent extra under IntentUtils.INTENT_KEY and sent as the detail
	 * request parameter.
	 */
	String id;
	/**
	 * Last detail record received; the call and navigation actions read its phone, coordinates and
	 * address.
	 */
	BusinessDetailEntity detailEntity;
	/**
	 * User position from the latest usable location fix; startNavi does nothing while it is null.
	 */
	LatLng mineLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_business_detail);
		initTitle();
		findViews();
		initViews();
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("商家详情");
		titleBar.setBlackTitle();
	}

	private void findViews() {
		parent = (ScrollView) findViewById(R.id.layout_business_detail_parent);
		carouselView = (CarouselView) findViewById(R.id.layout_fragment_business_detail_carouse);
		tv_title = (TextView) findViewById(R.id.layout_business_detail_title);
		tv_type = (TextView) findViewById(R.id.layout_business_detail_type);
		tv_hours = (TextView) findViewById(R.id.layout_business_detail_businesshours);
		tv_address = (TextView) findViewById(R.id.layout_business_detail_address);
		webView = (CustomWebView) findViewById(R.id.layout_business_detail_sjjs_webview);
	}

	private void initViews() {
		// 获取intent数据
		id = getIntent().getStringExtra(IntentUtils.INTENT_KEY);
		// With a null or empty id no request is sent, so setData never runs and only an error
		// toast appears.
		if (TextUtils.isEmpty(id)) {
			toast("数据错误!");
		} else {
			network2GetBusinessDetail();
		}
	}

	private void network2GetBusinessDetail() {
		// The loading dialog stays up until the callback dismisses it, whether the server reports
		// success or failure.
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getBusinessDetail(id),
				new NetWorkCallBack<BusinessDetailEntity>() {
					@Override
					public void onComplete(BusinessDetailEntity response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							setData(response.d);
						} else {
							toast(response.message());
						}
					}
				});
	}

	private void setData(BusinessDetailEntity entity) {
		detailEntity = entity;
		initCarouseView(entity.pics);
		tv_title.setText(entity.title);
		tv_type.setText(entity.cat);
		tv_address.setText(entity.address);
		tv_hours.setText("营业时间 : " + entity.shop_hours);
		webView.load(entity.getHtmlString());
		// The container is made visible only after every field has been filled from the response.
		parent.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one full-size white image view per picture path, resolving each path through
	 * NetInterface.getImageUrl and loading it via the shared Volley image loader. A null list
	 * leaves the carousel untouched, but an empty list still gives it an empty adapter, starts it
	 * and makes it visible.
	 */
	private void initCarouseView(ArrayList<String> list) {
		ArrayList<ImageView> imgList = new ArrayList<ImageView>();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String img = list.get(i);
				img = NetInterface.getImageUrl(img);
				NetworkImageView netImg = new NetworkImageView(this);
				netImg.setScaleType(ImageView.ScaleType.FIT_XY);
				netImg.setBackgroundColor(Color.WHITE);
				netImg.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				netImg.setImageUrl(img, InitVolley.getInstance()
						.getImageLoader());
				imgList.add(netImg);
			}
			carouselView.setData(imgList, new ViewPagerAdapter(imgList));
			carouselView.startCarouse();
			carouselView.setVisibility(View.VISIBLE);
		} else {
			return;
		}
	}

	/**
	 * Handles taps on the address row and the call row, acting only after the user presses the
	 * positive button of a confirmation dialog; any other view id is ignored.
	 */
	public void BusinessDetailClick(View view) {
		switch (view.getId()) {

		case R.id.layout_business_detail_address_layout:
			DialogUtils.showSimpleDialog(this, "是否打开百度地图导航至该位置",
					"打开", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This loading dialog stays up until the location callback, which
							// dismisses all dialogs before it checks the result.
							DialogUtils.showLoading(BusinessDetailActivity.this);
							initLocation();
						}
					});
			break;

		case R.id.layout_business_detail_call:
			DialogUtils.showSimpleDialog(this, "是否拨打商家电话"
					+ detailEntity.phone, "拨打", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.intent2Call(BusinessDetailActivity.this,
							detailEntity.phone);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * The callback is registered before the location client is started, so a fix reported after
	 * start reaches this listener.
	 */
	private void initLocation() {
		InitLocation.getInstance().init(this);
		InitLocation.getInstance().setLocationCallBackLinstener(
				new InitLocation.LocationCallBackLinstener() {

					@Override
					public void callback(BDLocation location) {
						DialogUtils.dismissAll();
						// A null location is ignored. The criteria, network and server error types
						// show a one-button notice instead of navigating, and any other type is
						// treated as a usable fix.
						if (location != null) {
							int locTypeInt = location.getLocType();
							if (BDLocation.TypeCriteriaException == locTypeInt
									|| BDLocation.TypeNetWorkException == locTypeInt
									|| BDLocation.TypeServerError == locTypeInt) {
								DialogUtils.showOneBtnDialog(
										BusinessDetailActivity.this,
										"无法定位您当前的位置,导航失败!请检查您的网络或移动至开阔位置!如您为Android6.0以上系统版本,请检查权限",
										"知道了", new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										});
							} else {

								mineLL = new LatLng(location.getLatitude(),
										location.getLongitude());
								startNavi();
							}
						}
					}
				});
		InitLocation.getInstance().getLocationClient().start();
	}

	/**
	 * Builds a route from mineLL to the merchant, whose lat and lng are parsed from strings in
	 * detailEntity, and hands it to the Baidu map navigation API with web navigation enabled. If
	 * the map app is missing or too old the API throws, and the user is offered a page to install
	 * it.
	 */
	public void startNavi() {
		if (mineLL != null) {// 获取成功，开始跳转
			LatLng pt2 = new LatLng(Double.parseDouble(detailEntity.lat),
					Double.parseDouble(detailEntity.lng));
			NaviParaOption para = new NaviParaOption();
			para.startPoint(mineLL);
			para.startName("从这里开始");
			para.endPoint(pt2);
			para.endName(detailEntity.address);
			try {
				BaiduMapNavigation.setSupportWebNavi(true);
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				// 未安装百度地图app或app版本过低
				DialogUtils.showSimpleDialog(this,
						"您尚未安装百度地图app或app版本过低，点击确认安装？", "安装",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentUtils
										.intent2SystemWeb(
												BusinessDetailActivity.this,
												"http://shouji.baidu.com/software/11140375.html");
							}
						});
			}
		}
	}
}
