/*
 * Shows one shop product fetched by the id passed in the launching Intent, and lets the user pick
 * a spec and go on to order confirmation. onCreate binds the views, then initIntent reads the id
 * and starts the request. The callback hands the entity to setData. For an item not on sale,
 * setData shows a dialog that closes the screen. Otherwise it fills the title, both prices, the
 * HTML detail, the parameter grid, the carousel, the cover image and the spec checkboxes. A spec
 * click writes the chosen name and price into id_type and total, and ShopDetailClick requires both
 * before it checks login and opens order confirmation. The spec panel slides in and out with
 * animations, and back closes it first when it is open.
 */
package com.x.smartkl.module.shop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.InitUser;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.ShopDetailEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.AutoLinefeedLayout;
import com.x.smartkl.views.CarouselView;
import com.x.smartkl.views.CustomNetworkImageview;
import com.x.smartkl.views.CustomNoScrollGridView;
import com.x.smartkl.views.CustomWebView;
import com.x.smartkl.views.TitleBar;
import com.x.smartkl.views.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopDetailActivity extends BaseActivity {
	TitleBar titleBar;
	RelativeLayout layout_parent;
	CarouselView carouselView;
	TextView tv_title, tv_price, tv_choose_price;
	LinearLayout layout_choose;
	CustomNetworkImageview img_little;
	TextView tv_type1, tv_type2;
	CustomNoScrollGridView cpcs_listView;
	CpcsListAdapter cpcsListAdapter;
	LinearLayout layout_cpcs;
	AutoLinefeedLayout type_parenet;
	CustomWebView tv_cpxq;

	// 存放子linearlayout
	ArrayList<LinearLayout> list_child = new ArrayList<LinearLayout>();
	/**
	 * Product id from the Intent, sent in the detail request and again to order confirmation.
	 */
	String id;
	/**
	 * Backdrop of the spec panel: shown only once the enter animation ends and hidden at the start
	 * of the exit; clicking it closes the panel like the close button does.
	 */
	View view_choose;
	/**
	 * Name of the chosen spec; empty until a spec checkbox is clicked, and ShopDetailClick refuses
	 * to order while it is empty.
	 */
	private String id_type = "";
	/**
	 * Price of the chosen spec, null until a spec is clicked; TextUtils.isEmpty treats null as
	 * empty, so the order check still holds.
	 */
	private String total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_detail);
		initTitle();
		findViews();
		// initIntent runs last because the callback of its request writes into the views that
		// findViews binds.
		initIntent();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBlackTitle();
		titleBar.setTitle("产品详情");
	}

	private void findViews() {
		layout_parent = (RelativeLayout) findViewById(R.id.layout_shop_detail_parent);
		carouselView = (CarouselView) findViewById(R.id.layout_shop_detail_img);
		tv_title = (TextView) findViewById(R.id.layout_shop_detail_title_tv);
		tv_price = (TextView) findViewById(R.id.layout_shop_detail_price_tv);
		layout_choose = (LinearLayout) findViewById(R.id.layout_shop_detail_choose_layout);
		img_little = (CustomNetworkImageview) findViewById(R.id.layout_shop_detail_choose_img);
		layout_cpcs = (LinearLayout) findViewById(R.id.layout_shop_detail_cpcs_layout);

		cpcs_listView = (CustomNoScrollGridView) findViewById(R.id.layout_shop_detail_cpcs_list);
		cpcsListAdapter = new CpcsListAdapter();
		cpcs_listView.setAdapter(cpcsListAdapter);
		cpcs_listView.setSelector(R.color.white);
		tv_cpxq = (CustomWebView) findViewById(R.id.layout_shop_detail_cpxq);
		tv_choose_price = (TextView) findViewById(R.id.layout_shop_detail_choose_money);

		view_choose = findViewById(R.id.layout_shop_detail_choose_view);
		tv_type1 = (TextView) findViewById(R.id.layout_shop_detail_choose_type_tv1);
		tv_type2 = (TextView) findViewById(R.id.layout_shop_detail_choose_type_tv2);
		type_parenet = (AutoLinefeedLayout) findViewById(R.id.layout_shop_detail_choose_type_parent);

	}

	private void initIntent() {
		id = getIntent().getStringExtra(IntentUtils.INTENT_KEY);
		// With no id no request is sent, so setData never runs and layout_parent is never made
		// visible by this code.
		if (TextUtils.isEmpty(id)) {
			toast("数据错误!");
			return;
		}
		network2GetShopDetail();
	}

	private void network2GetShopDetail() {
		// The loading dialog is dismissed in the callback before the result is checked, so it
		// closes on both outcomes.
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().getShopDetail(id),
				new NetWorkCallBack<ShopDetailEntity>() {
					@Override
					public void onComplete(ShopDetailEntity response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							// response.d carries the entity body; setData handles it being null.
							setData(response.d);
						} else {
							toast(response.message());
						}
					}
				});
	}

	private void setData(ShopDetailEntity detailEntity) {
		if (null == detailEntity) {
			toast("数据错误请重试!");
			return;
		}
		// An item not on sale gets only a one-button dialog whose click finishes the activity;
		// none of the views below are filled.
		if (!detailEntity.isSelleing()) {
			DialogUtils.showOneBtnDialog(this, "很遗憾，该商品已下架!", "知道了",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}, true);
		} else {
			tv_title.setText(detailEntity.title);
			tv_price.setText(detailEntity.getPrice());
			// Both price labels start with the product price; a spec click later overwrites both
			// with that spec's price.
			tv_choose_price.setText(detailEntity.getPrice());
			tv_cpxq.load(detailEntity.getHtmlString());
			setCPCS(detailEntity.params);
			initCarouseView(detailEntity.pics);

			img_little.setImageUrl(NetInterface.getPicPath(detailEntity.cover),
					InitVolley.getInstance().getImageLoader());

			setTypeViews(detailEntity.specs);

			// Made visible only here, after every section has been filled.
			layout_parent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化轮播图
	 */
	private void initCarouseView(ArrayList<String> list) {
		ArrayList<ImageView> imgList = new ArrayList<ImageView>();
		// A null list leaves the carousel untouched and never starts it.
		if (null != list) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String url = list.get(i);
				String imageUrl = NetInterface.getImageUrl(url);
				CustomNetworkImageview img = new CustomNetworkImageview(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setBackgroundColor(Color.WHITE);
				img.setDefaultImageResId(R.drawable.img_default_little);
				// Each page fills the whole pager, and CENTER_CROP trims the image to fit instead
				// of leaving bars.
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				img.setLayoutParams(params);
				img.setImageUrl(imageUrl, InitVolley.getInstance()
						.getImageLoader());
				imgList.add(img);
			}

			carouselView
					.setData(imgList, new ViewPagerAdapter(imgList));
			// Started only after setData, so the carousel has its pages before it begins turning.
			carouselView.startCarouse();
		}
	}

	/**
	 * 添加产品参数
	 */
	private void setCPCS(ArrayList<HashMap<String, String>> list_cs) {
		// Rows hold two parameters each, so the row count is the size divided by two, rounded up:
		// 5 parameters give 5/2+1 = 3 rows, and 4 give 2.
		int child_layout_nums = 0;
		if (list_cs.size() % 2 > 0) {
			child_layout_nums = list_cs.size() / 2 + 1;
		} else {
			child_layout_nums = list_cs.size() / 2;
		}

		// 先填充childlayout
		for (int i = 0; i < child_layout_nums; i++) {
			list_child.add(getChildLayout());
		}

		// Cells are filled row by row at index i*2+j. With 5 parameters, row 2 covers indices 4
		// and 5. Index 5 is past the end and gets an invisible placeholder, so the last real cell
		// keeps half the row width instead of stretching across it.
		for (int i = 0; i < list_child.size(); i++) {
			LinearLayout layout_child = list_child.get(i);
			for (int j = 0; j < 2; j++) {
				int index = i * 2 + j;
				if (index >= list_cs.size()) {
					if (j >= 2) {
						break;
					}
					layout_child.addView(getChildItem(null, index));
				} else {
					layout_child.addView(getChildItem(list_cs.get(index), index));
				}
			}
		}

		// 添加内容到指定的layout
		for (LinearLayout layout : list_child) {
			layout_cpcs.addView(layout);
		}
	}

	/**
	 * 获取childlayout
	 */
	private LinearLayout getChildLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	/**
	 * 添加数据
	 */
	private View getChildItem(HashMap<String, String> map, int index) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_shop_cpcs, null);
		// Width 0 with weight 1 splits each row evenly between its two cells, whatever the length
		// of their text.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		view.setLayoutParams(params);
		TextView tv_key = (TextView) view
				.findViewById(R.id.item_shop_cpcs_key_tv);
		TextView tv_value = (TextView) view
				.findViewById(R.id.item_shop_cpcs_val_tv);
		if (null != map) {
			// Each parameter map supplies its label under "key" and its value under "val".
			tv_key.setText(map.get("key") + " : ");
			tv_value.setText(map.get("val"));
		} else {
			// 占位的view 显示为不可见
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 设置选择框
	 */
	private void setTypeViews(ArrayList<HashMap<String, String>> mList) {
		// Each spec map supplies "name" and "price" and becomes one clickable checkbox in
		// type_parenet, in list order.
		for (HashMap<String, String> hashMap : mList) {
			addTv(hashMap.get("name"), hashMap.get("price"));
		}
	}

	/**
	 * Dispatches on the id of the clicked view; the backdrop and the close button both close the
	 * panel.
	 */
	public void ShopDetailClick(View view) {
		switch (view.getId()) {
		case R.id.layout_shop_detail_btn_buy:
			showChooseView();
			break;
		case R.id.layout_shop_detail_choose_view:
		case R.id.layout_shop_detail_choose_close:
			hideChooseView();
			break;
		case R.id.layout_shop_detail_choose_btn_ok:
			// A spec click sets both fields together, so either one being empty means no spec was
			// chosen yet.
			if (TextUtils.isEmpty(id_type) || TextUtils.isEmpty(total)) {
				toast("请选择产品规格!");
				return;
			}
			// Login is checked after the spec, so a logged-out user who picked a spec sees the
			// login dialog rather than the spec toast.
			if (!InitUser.getInstance().hasLogin()) {
				InitUser.getInstance().showUnLoginDialog(this, "购买");
				return;
			}

			// Passes the product id, the spec name, the spec price and the fixed string "1" to
			// order confirmation.
			IntentUtils.intent2OrderConfirm(this, id, id_type, total, "1");
			break;
		}
	}

	/**
	 * 添加选择控件
	 */
	private void addTv(final String text, final String price) {
		// Every spec from setTypeViews comes through here, so all of them are clickable and use
		// the selector text colour.
		addTv(text, price, true);
	}

	/**
	 * 添加选择控件
	 */
	private void addTv(final String text, final String price, boolean clickable) {
		// checkbox view
		RelativeLayout layout = new RelativeLayout(this);
		final CheckBox checkBox = new CheckBox(this);
		checkBox.setText(text);
		// 根据是否能够点击，去改变字体颜色
		if (clickable) {
			// Clickable boxes get a colour state list, so checked and unchecked text differ;
			// non-clickable ones get a single colour resource.
			checkBox.setTextColor(getResources().getColorStateList(
					R.drawable.selector_color_shop_choose));
		} else {
			checkBox.setTextColor(getResources().getColor(R.color.color_d2d2d2));
		}
		checkBox.setTextSize(13);
		checkBox.setPadding(22, 16, 22, 16);
		// An empty ColorDrawable removes the check mark, so the checked state shows only through
		// the background selector.
		checkBox.setButtonDrawable(new ColorDrawable());
		// The tag is the child count before this box's wrapper is added, which is the wrapper's
		// index in type_parenet: the third spec gets "2". updateChilcView looks the wrapper up by
		// this index, so nothing else may be added to or removed from type_parenet.
		checkBox.setTag(type_parenet.getChildCount() + "");
		// 设置背景色
		checkBox.setBackgroundResource(R.drawable.selector_shop_choose_type);
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				id_type = text;
				// A CheckBox toggles itself on click, and updateChilcView then unchecks every box
				// and checks this one again, so exactly one spec stays checked, even when the
				// chosen box is clicked a second time.
				updateChilcView(
						Integer.parseInt(checkBox.getTag().toString()), true); // 更新view
				total = price;
				tv_price.setText(price);
				tv_choose_price.setText(price);
			}
		});
		checkBox.setClickable(clickable);
		layout.addView(checkBox);
		// 设置距离右边的距离
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				checkBox.getLayoutParams());
		// The box has layout params at this point only because addView above gave it defaults;
		// they are copied here with a top and right margin that separate the boxes in the wrapping
		// parent.
		lp.setMargins(0, 20, 23, 0);
		checkBox.setLayoutParams(lp);

		type_parenet.addView(layout);
	}

	/**
	 * 更新子view
	 */
	private void updateChilcView(int count, boolean isChecked) {
		// 更新child
		if (type_parenet.getChildCount() > 0) {
			// 先清空所有的选择
			for (int i = 0; i < type_parenet.getChildCount(); i++) {
				// Each child is a RelativeLayout wrapper built by addTv, with the CheckBox as its
				// first child.
				RelativeLayout parent = (RelativeLayout) type_parenet
						.getChildAt(i);
				CheckBox checkBox = (CheckBox) parent.getChildAt(0);
				checkBox.setChecked(false);
			}
			// 选中当前按钮
			RelativeLayout parent = (RelativeLayout) type_parenet
					.getChildAt(count);
			CheckBox checkBox = (CheckBox) parent.getChildAt(0);
			checkBox.setChecked(true);
		}
	}

	/**
	 * 显示选择框
	 */
	private void showChooseView() {
		// The panel is made visible before the animation starts so the slide-in can be seen; the
		// backdrop waits for the animation to end.
		layout_choose.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.anim_enter);
		layout_choose.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view_choose.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 隐藏选择框
	 */
	private void hideChooseView() {
		// The backdrop hides at once, while the panel is set GONE only after the exit animation
		// ends, so the slide-out stays visible.
		view_choose.setVisibility(View.INVISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.anim_exit_down);
		layout_choose.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_choose.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 重写back事件
	 */
	@Override
	public void onBackPressed() {
		// Back closes an open spec panel instead of leaving the screen.
		if (layout_choose.getVisibility() == View.VISIBLE) {
			hideChooseView();
		} else {
			super.onBackPressed();
		}
	}
}
