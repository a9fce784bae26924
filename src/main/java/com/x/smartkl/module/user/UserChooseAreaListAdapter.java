/*
 * Binds AreaListEntity rows to a list item layout that shows the block name and its distance, with
 * the units shortened. It reuses row views through a tag-held ViewHolder and reports a tapped
 * row's entity to the callback given at construction. mList and mInflater come from
 * BaseListAdapter.
 */
package com.x.smartkl.module.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.AreaListEntity;
import com.x.smartkl.interfaces.ChooseAreaPositionInterface;

public class UserChooseAreaListAdapter extends BaseListAdapter<AreaListEntity> {

	/**
	 * May be null; taps are then ignored.
	 */
	ChooseAreaPositionInterface listener;

	public UserChooseAreaListAdapter(ChooseAreaPositionInterface backListener) {
		this.listener = backListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and tags a holder only for new rows; recycled rows reuse the holder from their
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_choose_area, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AreaListEntity entity = mList.get(position);
		viewHolder.setData(entity);

		// Reset on every bind, so a recycled row reports the entity of its current position, not
		// the one it first showed.
		viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.click(entity);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_item;
		TextView tv_name;
		TextView tv_distance;

		public ViewHolder(View view) {
			layout_item = (LinearLayout) view
					.findViewById(R.id.item_choose_area_parent);
			tv_name = (TextView) view.findViewById(R.id.item_choose_area_name);
			tv_distance = (TextView) view
					.findViewById(R.id.item_choose_area_distance);
		}

		public void setData(AreaListEntity entity) {
			tv_name.setText(entity.block_name);
			tv_distance.setText(getDistance(entity.distance));
		}

		public String getDistance(String distance) {
			// Kilometres must be checked first because "千米" contains "米": "1.2千米" becomes "1.2km"
			// and "300米" becomes "300m", whereas checking "米" first would give "1.2千m".
			if (distance.contains("千米")) {
				distance = distance.replace("千米", "km");
			} else if (distance.contains("米")) {
				distance = distance.replace("米", "m");
			}
			return distance;
		}
	}
}
