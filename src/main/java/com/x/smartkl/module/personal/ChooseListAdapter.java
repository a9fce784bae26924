/*
 * Shows each region's area_name in a row, with a trailing arrow when the constructor flag asks for
 * one. Every call inflates a fresh view and ignores convertView, so rows are never recycled.
 */
package com.x.smartkl.module.personal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.IDNameListEntity;

public class ChooseListAdapter extends BaseListAdapter<IDNameListEntity> {

	private boolean showArrow = true;

	/**
	 * @param _showArrow
	 *            true 显示箭头
	 */
	public ChooseListAdapter(boolean _showArrow) {
		this.showArrow = _showArrow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view passed in is discarded.
		convertView = mInflater.inflate(R.layout.item_choose_list, null);

		final TextView tv_name;
		final ImageView img_arrow;

		tv_name = (TextView) convertView.findViewById(R.id.item_choose_list_tv);
		img_arrow = (ImageView) convertView.findViewById(R.id.item_choose_list_arrow);
		final IDNameListEntity entity = mList.get(position);
		tv_name.setText(entity.area_name);
		img_arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
