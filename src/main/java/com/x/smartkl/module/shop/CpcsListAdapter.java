package com.x.smartkl.module.shop;

import android.view.View;
import android.view.ViewGroup;

import com.x.smartkl.base.BaseListAdapter;

import java.util.HashMap;

/**
 * Adapter of the product parameter grid. It is never given data (the parameters are added to the
 * page by hand), so it never makes a row.
 */
public class CpcsListAdapter extends BaseListAdapter<HashMap<String, String>> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
