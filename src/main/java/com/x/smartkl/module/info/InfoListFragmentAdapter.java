/*
 * Gives a pager one InfoListFragment per channel and passes the channel id as the "intent_key"
 * argument. Fragments live in list_fragments, parallel to list_data, and are only ever appended. A
 * longer channel list adds fragments for the extra positions, while existing fragments are kept
 * and receive their position's id again in getItem.
 */
package com.x.smartkl.module.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.x.smartkl.entity.ChannelItemEntity;
import com.x.smartkl.utils.AppLogger;

import java.util.ArrayList;

public class InfoListFragmentAdapter extends FragmentStatePagerAdapter {
    boolean needUpdate = false;
    FragmentManager fm;
    ArrayList<ChannelItemEntity> list_data = new ArrayList<ChannelItemEntity>();
    ArrayList<InfoListFragment> list_fragments = new ArrayList<InfoListFragment>();

    public InfoListFragmentAdapter(FragmentManager fm,
                                   ArrayList<ChannelItemEntity> list_data) {
        super(fm);
        this.fm = fm;
        this.list_data = list_data;
        initFragment();
    }

    public void updateData(ArrayList<ChannelItemEntity> list_data) {
        this.list_data = list_data;
        initFragment();
    }

    /**
     * The loop starts at the current fragment count. With 3 fragments and 5 channels, positions 3
     * and 4 get new fragments. A shorter list adds none, and the extra fragments go unused because
     * getCount follows list_data.
     */
    private void initFragment() {
        for (int i = list_fragments.size(); i < list_data.size(); i++) {
            InfoListFragment infoListFragment = new InfoListFragment();
            Bundle args = new Bundle();
            args.putString("intent_key", list_data.get(i).getId());
            infoListFragment.setArguments(args);
            list_fragments.add(infoListFragment);
        }
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        AppLogger.zhuxuLog("position : " + position);
        InfoListFragment infoListFragment = list_fragments.get(position);
        Bundle args = new Bundle();
        args.putString("intent_key", list_data.get(position).getId());
        infoListFragment.setArguments(args);
        return infoListFragment;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    // Forces every page to be rebuilt when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * position must be below the number of fragments built. That page's list is reloaded only if
     * its view already exists.
     */
    public void updateNow(int position) {
        list_fragments.get(position).updateData();
    }

}
