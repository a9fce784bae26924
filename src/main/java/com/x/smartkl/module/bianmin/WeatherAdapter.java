/*
 * Adapts a list of weather index entries to rows that each show zs, tipt and des text plus an
 * icon. Rows are recycled: a ViewHolder caches a row's child views in its tag, so getView binds
 * new data without looking the views up again.
 */
package com.x.smartkl.module.bianmin;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.x.smartkl.App;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.entity.WeatherIndex;
import com.x.smartkl.views.CustomNetworkImageview;

import java.util.ArrayList;

public class WeatherAdapter extends BaseAdapter{

	ArrayList<WeatherIndex> listWeatherIndex;
	/**
	 * Built from the application context when the adapter is created, so it does not depend on any
	 * activity.
	 */
	LayoutInflater mInflater = LayoutInflater.from(App.getInstance());
	
	public WeatherAdapter(ArrayList<WeatherIndex> listWeatherIndex) {
		super();
		this.listWeatherIndex = listWeatherIndex;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return listWeatherIndex != null ? listWeatherIndex.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		// A fresh row is inflated and its holder stored as the tag. A recycled row reuses that
		// holder, which is why every field is set again on each call.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.itemview_weather, null);
			viewHolder = new ViewHolder();
			viewHolder.init(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		if (listWeatherIndex != null){
			WeatherIndex weatherIndex = listWeatherIndex.get(position);
			viewHolder.zs.setText(weatherIndex.zs);
			viewHolder.tipt.setText(weatherIndex.tipt);
			viewHolder.des.setText(weatherIndex.des);
			// A non-empty img is loaded as the URL exactly as given. When it is empty, only the
			// default image resource is set.
			if(!TextUtils.isEmpty(weatherIndex.img)){
				viewHolder.img.setImageUrl(weatherIndex.img, InitVolley.getInstance().getImageLoader());
			}else{
				viewHolder.img.setDefaultImageResId(R.drawable.img_default);
			}
		}
		return view;
	}

	class ViewHolder{
		public void init(View view){
			zs = (TextView) view.findViewById(R.id.weather_index_zs);
			tipt = (TextView) view.findViewById(R.id.weather_index_tipt);
			des = (TextView) view.findViewById(R.id.weather_index_des);
			img = (CustomNetworkImageview) view.findViewById(R.id.weather_index_img);
		}
		TextView zs;
		TextView tipt;
		TextView des;
		CustomNetworkImageview img;
	}
}
