/*
 * Binds each picture entry to a recycled grid cell and reports taps to one ItemClickCallBack as
 * (position, action, id, isNetPic): action 0 for the add button, 1 for the cancel button with the
 * entry's id and isNetPic(), 2 for a tap on the picture. setCallBack must be called before any
 * cell is tapped, as every listener calls callBack directly.
 */
package com.x.smartkl.module.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.ImgEntity;
import com.x.smartkl.interfaces.ItemClickCallBack;
import com.x.smartkl.utils.PhotoUtils;
import com.x.smartkl.views.CustomNetworkImageview;

/**
 * Grid of feedback pictures. Id "-1" is the add button, "-2" is a local picture loaded from its
 * url path, and any other id is a server picture loaded from its url; both show the cancel button.
 */
public class GridAddPicsAdapter extends BaseListAdapter<ImgEntity> {

	ItemClickCallBack callBack;

	public void setCallBack(ItemClickCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.item_examine_grid, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// Each branch below sets the visibility of both buttons, because a recycled cell may
		// previously have shown another kind of entry.
		final ImgEntity imgEntity = mList.get(position);
		// 添加按钮

		if ("-1".equals(imgEntity.id)) {
			viewHolder.img_cancel.setVisibility(View.GONE);
			viewHolder.img_add.setVisibility(View.VISIBLE);
			viewHolder.img_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickCallBack(position, 0, null, false);
				}
			});
			// Clears the image so a recycled cell that held a picture does not keep showing it
			// behind the add button.
			viewHolder.img_content.setImageBitmap(null);
		} else if ("-2".equals(imgEntity.id)) {
			viewHolder.img_cancel.setVisibility(View.VISIBLE);
			viewHolder.img_add.setVisibility(View.GONE);
			viewHolder.img_content.setImageBitmap(PhotoUtils.getBitmap(imgEntity.url));
		} else {
			viewHolder.img_add.setVisibility(View.GONE);
			viewHolder.img_cancel.setVisibility(View.VISIBLE);
			viewHolder.img_content.setImageUrl(imgEntity.url, InitVolley.getInstance().getImageLoader());
		}
		// Listeners are replaced on every bind, so a recycled cell reports its current position
		// and entry rather than those it was first built for.
		viewHolder.img_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.clickCallBack(position, 2, null, false);
			}
		});
		viewHolder.img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.clickCallBack(position, 1, imgEntity.id, imgEntity.isNetPic());
			}
		});

		return view;
	}

	/**
	 * Holds the cell's three views, looked up once per inflated cell and reused through the view
	 * tag.
	 */
	class ViewHolder {

		ImageView img_cancel;
		CustomNetworkImageview img_content;
		ImageView img_add;

		public ViewHolder(View view) {
			img_cancel = (ImageView) view.findViewById(R.id.item_examine_cancel);
			img_content = (CustomNetworkImageview) view.findViewById(R.id.item_examine_img);
			img_add = (ImageView) view.findViewById(R.id.item_examine_img_add);
		}

	}
}
