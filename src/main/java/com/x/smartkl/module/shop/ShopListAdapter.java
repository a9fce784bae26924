/*
 * Binds ShopListEntity items from the base class's mList into item_shop_list cells. Recycled views
 * are reused through a ViewHolder stored in the view's tag. Each cell shows a title, a cover
 * picture and a price. Tapping the cell's root layout passes that cell's entity to the click
 * interface, which may be null.
 */
package com.x.smartkl.module.shop;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.ShopListEntity;
import com.x.smartkl.interfaces.ShopEntityInterface;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.views.CustomNetworkImageview;

public class ShopListAdapter extends BaseListAdapter<ShopListEntity> {
	ShopEntityInterface clickInterface;

	public ShopListAdapter(ShopEntityInterface clickInterface) {
		super();
		this.clickInterface = clickInterface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new view is inflated and tagged; a recycled convertView already carries its
		// holder.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_shop_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ShopListEntity entity = mList.get(position);
		viewHolder.setData(entity);
		// The listener is replaced on every call because a recycled view now shows a different
		// position; an old listener would pass the entity it showed before.
		viewHolder.layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击事件
				if (null != clickInterface) {
					clickInterface.callback(entity);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		CustomNetworkImageview img;
		TextView tv_title, tv_price;

		public ViewHolder(View view) {
			layout = (LinearLayout) view.findViewById(R.id.item_shop_list_parent);
			img = (CustomNetworkImageview) view.findViewById(R.id.item_shop_list_img);
			tv_title = (TextView) view.findViewById(R.id.item_shop_list_title);
			tv_price = (TextView) view.findViewById(R.id.item_shop_list_price);
		}

		public void setData(ShopListEntity entity) {
			tv_title.setText(entity.title);
			img.setImageUrl(NetInterface.getPicPath(entity.cover), InitVolley.getInstance()
					.getImageLoader());
			tv_price.setText(entity.getPrice());
		}
	}
}
