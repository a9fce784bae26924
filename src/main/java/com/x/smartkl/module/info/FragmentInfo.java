/*
 * Shows news channels as a horizontal tab strip above a ViewPager that holds one list page per
 * channel. updateChannelList fetches the channels from the logged-in or the guest endpoint.
 * initData stores them, initSelectData settles the selection, and setChangelView updates the pager
 * adapter and then rebuilds the tabs. Tab clicks and page swipes keep the selection in step
 * through columnSelectIndex and id_selected. Reloads happen when the user changes and when the
 * channel editor returns. A result from search refreshes only the current page.
 */
package com.x.smartkl.module.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseFragment;
import com.x.smartkl.entity.ChannelItemEntity;
import com.x.smartkl.entity.ChannelParentEntity;
import com.x.smartkl.entity.User;
import com.x.smartkl.module.info.channel.ChannelActivity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DestinyUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.ColumnHorizontalScrollView;
import com.x.smartkl.views.InfoTitleTextView;

import java.util.ArrayList;

public class FragmentInfo extends BaseFragment {

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ViewPager viewPager;
    public ImageView shade_left;
    public ImageView shade_right;

    public static final int CHANNELREQUEST = 1;
    public static final int CHANNELRESULT = 10;
    InfoListFragmentAdapter fragmentAdapter;

    /**
     * 用户选择的新闻分类列表
     */
    private ArrayList<ChannelItemEntity> userChannelList = new ArrayList<ChannelItemEntity>();
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;

    /**
     * 屏幕宽度，动态设置TextView宽度使用
     */
    private int mScreenWidth = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;
    /**
     * Id of the selected channel. It is empty until the first load, which fills it with the first
     * channel's id.
     */
    private String id_selected = "";
    // Registered with the view, removed in onDestroyView.
    InitUser.UserInfoChangedListener userStatusChangedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScreenWidth = DestinyUtils.getWindowsWidth(this);
        // With a 1080 px wide screen each tab is 154 px wide, so about seven tabs fit before the
        // strip scrolls (margins take a little more).
        mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕宽度的1/7
        initView();
    }

    private void initView() {
        // Relies on getView(), so it must run after onCreateView has returned the layout, which is
        // why it is called from onViewCreated.
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) getView().findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) getView().findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) getView().findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) getView().findViewById(R.id.rl_column);
        viewPager = (ViewPager) getView().findViewById(R.id.mViewPager);
        shade_left = (ImageView) getView().findViewById(R.id.shade_left);
        shade_right = (ImageView) getView().findViewById(R.id.shade_right);
        updateChannelList();
        // The listener is stored in the same expression, so onDestroyView can remove this exact
        // instance.
        InitUser.getInstance().addUserStatusChangedListener(userStatusChangedListener = new InitUser.UserInfoChangedListener() {
            @Override
            public void changed(User user) {
                // On a user change the pager jumps to the first page. The flag makes the next load
                // reset the tab index, and the reload uses the endpoint that matches the new login
                // state.
                viewPager.setCurrentItem(0);
                hasChangedUser = true;
                updateChannelList();
            }
        });
    }

    /**
     * 显示
     */
    private void setChangelView() {
        // The adapter is updated before the tabs are rebuilt, because initTabColumn ends by
        // setting the pager's current item, which needs the new list.
        initFragment();
        initTabColumn();
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Tabs are rebuilt from scratch on each load, so the old views are removed first.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            InfoTitleTextView columnTextView = new InfoTitleTextView(getActivity());
            columnTextView.setBackgroundResource(R.color.white);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // Each tab's view id is its index in userChannelList.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.drawable.top_category_scroll_text_color_day));
            columnTextView.setSelected(false);
            // Only the tab at columnSelectIndex starts out selected.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The clicked tab is found by identity, and its index chooses the channel id
                    // and the page. columnSelectIndex is updated afterwards by selectTab when the
                    // page listener fires.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View child = mRadioGroup_content.getChildAt(i);
                        if (child != v) {
                            child.setSelected(false);
                        } else {
                            id_selected = userChannelList.get(i).getId();
                            child.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
        // Restores the pager to the remembered tab after a rebuild.
        viewPager.setCurrentItem(columnSelectIndex);
    }


    /**
     * 当栏目项发生变化时候调用
     *
     * @param tab_postion 点击的位置
     */
    private void selectTab(int tab_postion) {
        // tab_postion must be a valid index into userChannelList.
        id_selected = userChannelList.get(tab_postion).getId();
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab on screen. For a 1080 px screen and a tab at left 1200 with
            // width 150, scrollX is 1200 + 75 - 540 = 735.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

	/* 初始化Fragment */

    private void initFragment() {
        // The first load creates the adapter and attaches the page listener. Later loads update
        // that adapter in place, so the pager keeps both.
        if (fragmentAdapter != null) {
            fragmentAdapter.updateData(userChannelList);
        } else {
            // The child fragment manager nests the page fragments inside this fragment.
            fragmentAdapter = new InfoListFragmentAdapter(getChildFragmentManager(), userChannelList);
            viewPager.setAdapter(fragmentAdapter);
            viewPager.setOnPageChangeListener(pageListener);
        }
    }


    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Swiping to a page moves the tab strip to match.
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void updateChannelList() {
        // The endpoint is chosen by the login state at the time of the call.
        if (InitUser.getInstance().hasLogin()) {
            network2GetChannelList();
        } else {
            network2GetUnLoginChannelList();
        }
    }


    /**
     * 网络请求新闻分类列表
     */
    private void network2GetChannelList() {
        NetWorkUtils.getInstance().work(NetInterface.getInstance().getChannelList(), new NetWorkCallBack<ChannelParentEntity>() {
            @Override
            public void onComplete(ChannelParentEntity response) {
                // A fragment left before the answer came has no activity to build tabs or toast in.
                if (!isAdded()) {
                    return;
                }
                if (response.success()) {
                    // Only the display list of the first element of d is used.
                    initData(response.d.get(0).display);
                } else {
                    toast(response.message());
                }
            }
        });
    }

    /**
     * 网络请求未登录新闻分类列表
     */
    private void network2GetUnLoginChannelList() {
        NetWorkUtils.getInstance().work(NetInterface.getInstance().getUnloginChannelList(), new NetWorkCallBack<ChannelItemEntity>() {
            @Override
            public void onComplete(ChannelItemEntity response) {
                if (!isAdded()) {
                    return;
                }
                if (response.success()) {
                    // The guest endpoint returns the channel list directly in d.
                    initData(response.d);
                } else {
                    toast(response.message());
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(ArrayList<ChannelItemEntity> list) {
        // Keeps a reference to the list as received. initFragment then passes this same list to
        // the adapter.
        userChannelList = list;
        initSelectData();
    }

    private void initSelectData() {
        // A selection that already exists is kept across reloads. Only an empty id takes the first
        // channel, which requires a non-empty list.
        if (TextUtils.isEmpty(id_selected)) {
            id_selected = userChannelList.get(0).getId();
        }

        // After a user change the index goes back to 0, matching the first page set in the
        // listener. Clearing the flag lets later reloads keep the current index.
        if (hasChangedUser) {
            columnSelectIndex = 0;
            hasChangedUser = false;
        }
        setChangelView();
    }

    //点击监听
    public void FragmentInfoClick(View view) {
        // Both screens are started from the host activity. Search uses the request code that later
        // refreshes the current page. Channel editing is open only to logged-in users, and guests
        // get the login prompt instead.
        switch (view.getId()) {
            case R.id.layout_fragment_info_search:
                getActivity().startActivityForResult(new Intent(getActivity(), InfoSearchActivity.class), IntentUtils.REQUEST_CODE_INFO_NEEDUPDATE);
                break;
            case R.id.ll_more_columns:
                if (InitUser.getInstance().hasLogin()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), ChannelActivity.class), IntentUtils.REQUEST_CODE_INFO_TITLE);
                } else {
                    InitUser.getInstance().showUnLoginDialog(getActivity(), "编辑分类");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set by the user-change listener and consumed by initSelectData on the next load.
     */
    private boolean hasChangedUser = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the channel editor returns, the pager goes back to the first page and the channel
        // list is fetched again.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentUtils.REQUEST_CODE_INFO_TITLE) {
            viewPager.setCurrentItem(0);
            updateChannelList();
        } else if (resultCode == Activity.RESULT_OK && requestCode == IntentUtils.REQUEST_CODE_INFO_NEEDUPDATE) {
            // fragmentAdapter is null until a channel list has loaded once, and then there is no page
            // to refresh.
            if (fragmentAdapter != null) {
                fragmentAdapter.updateNow(viewPager.getCurrentItem());
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener registered in initView, so a later user change no longer reaches
        // this fragment once its views are gone.
        InitUser.getInstance().removeUserStatusChangedListener(userStatusChangedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected SlidingMenu side_drawer;


}
