/*
 * Holds the five views of one shop item row, looked up once from the given view, and fills them in
 * setData. The picture loads through NetInterface.getPicPath and the shared Volley image loader,
 * and the count gets an "x" prefix, so 3 shows as x3.
 */
package com.x.smartkl.module.shop;

import android.view.View;
import android.widget.TextView;

import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.views.CustomNetworkImageview;

public class ShopItemHolder {
	CustomNetworkImageview img;
	TextView tv_title, tv_price, tv_nums, tv_spec;

	public ShopItemHolder(View view) {
		findViews(view);
	}

	private void findViews(View view) {
		img = (CustomNetworkImageview) view.findViewById(R.id.act_shop_item_img);
		tv_title = (TextView) view.findViewById(R.id.act_shop_item_title_tv);
		tv_price = (TextView) view.findViewById(R.id.act_shop_item_price_tv);
		tv_nums = (TextView) view.findViewById(R.id.act_shop_item_nums_tv);
		tv_spec = (TextView) view.findViewById(R.id.act_shop_item_spec_tv);
	}

	public void setData(String pic, String title, String spec, String price, String nums) {
		img.setImageUrl(NetInterface.getPicPath(pic), InitVolley.getInstance().getImageLoader());
		tv_title.setText(title);
		tv_price.setText(price);
		tv_spec.setText(spec);
		tv_nums.setText("x" + nums);
	}
}
