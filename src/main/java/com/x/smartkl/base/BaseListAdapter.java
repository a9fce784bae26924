package com.x.smartkl.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.x.smartkl.App;

import java.util.ArrayList;

/**
 * Adapter of one list of T; subclasses write only getView. The inflater works without an
 * activity, activity stays null until setActivity.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected Activity activity;

	public BaseListAdapter() {
		mInflater = LayoutInflater.from(App.getInstance());
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
	 */
	public void setData(ArrayList<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
