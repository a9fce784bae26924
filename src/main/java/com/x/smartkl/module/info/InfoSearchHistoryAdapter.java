/*
 * Builds the history rows as TextViews in code. Padding, size and colour are applied only when a
 * view is first made, while the text and click target are reset on every bind.
 */
package com.x.smartkl.module.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.InfoSearchHistoryListEntity;
import com.x.smartkl.interfaces.StringCallBack;

/**
 * One row per past search showing its keywords; tapping a row hands the keywords back.
 */
public class InfoSearchHistoryAdapter extends BaseListAdapter<InfoSearchHistoryListEntity> {
	private StringCallBack callBack;

	public InfoSearchHistoryAdapter(StringCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(parent.getContext());
			tv.setPadding(30, 25, 30, 25);
			tv.setTextSize(15);
			tv.setTextColor(0xff333333);
		}
		final InfoSearchHistoryListEntity entity = mList.get(position);
		tv.setText(entity.keywords);
		// A new listener is set on every bind, so a recycled row reports the keywords of its
		// current item and not the one it showed before.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.gotString(entity.keywords);
			}
		});
		return tv;
	}
}
