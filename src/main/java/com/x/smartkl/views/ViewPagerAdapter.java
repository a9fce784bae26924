/*
 * Pager adapter whose pages are the list's own ImageViews: each view serves as its own page key,
 * is added to the container when needed and removed again.
 */
package com.x.smartkl.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages are the given image views themselves, added and removed as the pager needs them.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> list;

	public ViewPagerAdapter(ArrayList<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it must not already be attached elsewhere.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
