/*
 * Makes one ImageFragment per drawable id in the list given to setData and passes the id as
 * "intent_id"; only the last page also gets "intent_key" true, which makes its image tappable.
 * setData must come first: getCount reports 0 for a null list, but getItem would throw.
 */
package com.x.smartkl.module.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SplashFragmentAdapter extends FragmentPagerAdapter {
	
	List<Integer>imageList;

	public SplashFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setData(List<Integer>imageList){
		this.imageList=imageList;
	}

	@Override
	public Fragment getItem(int position) {
		ImageFragment imageFragment = new ImageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("intent_id", imageList.get(position));
		if (position == imageList.size() - 1)
			bundle.putBoolean("intent_key", true);// 最后一页为可点击
		imageFragment.setArguments(bundle);
		return imageFragment;
	}

	@Override
	public int getCount() {
		return imageList != null ? imageList.size() : 0;
	}
}
