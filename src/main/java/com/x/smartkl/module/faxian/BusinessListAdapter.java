/*
 * List adapter for merchant summaries. getView inflates item_business_list only when no recycled
 * row is offered, caches its child views in a ViewHolder stored as the row's tag, and rebinds that
 * holder to the entity at the current position. Each binding also sets a row click listener that
 * opens the detail screen for that merchant's id, using the activity passed to the constructor.
 */
package com.x.smartkl.module.faxian;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.BusinessListEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CustomNetworkImageview;

public class BusinessListAdapter extends BaseListAdapter<BusinessListEntity> {

	/**
	 * The activity handed to the base class here is what the row click listener later uses to
	 * start the detail screen.
	 */
	public BusinessListAdapter(Activity activity) {
		setActivity(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle; otherwise the holder saved in the
		// tag is reused, which avoids repeating the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_business_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BusinessListEntity entity = mList.get(position);
		viewHolder.setData(entity);
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		CustomNetworkImageview img;
		TextView tv_title;
		TextView tv_businesshours;
		TextView tv_type;
		TextView tv_visited;

		public ViewHolder(View view) {
			layout = (LinearLayout) view
					.findViewById(R.id.item_business_list_layout);
			img = (CustomNetworkImageview) view
					.findViewById(R.id.item_business_list_img);
			tv_title = (TextView) view
					.findViewById(R.id.item_business_list_title);
			tv_businesshours = (TextView) view
					.findViewById(R.id.item_business_list_time);
			tv_type = (TextView) view.findViewById(R.id.item_business_list_type);
			tv_visited = (TextView) view
					.findViewById(R.id.item_business_list_visited);
		}

		/**
		 * Every field and the click listener are replaced on each call, so a recycled row never
		 * keeps the previous item's text or target id.
		 */
		private void setData(final BusinessListEntity entity) {
			img.setImageUrl(NetInterface.getImageUrl(entity.cover),
					InitVolley.getInstance().getImageLoader());
			tv_title.setText(entity.title);
			tv_businesshours.setText("营业时间 " + entity.shop_hours);
			tv_type.setText(entity.cat);
			tv_visited.setText(entity.visited + "浏览量");
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.intent2BusinessDetailActivity(activity,
							entity.id);
				}
			});
		}
	}
}
