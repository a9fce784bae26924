/*
 * Shows a paged, pull-to-refresh list of points records. onCreate sets the layout, then the title,
 * then calls initViews, which binds the list and adapter and starts the first load with
 * network(true). getNetWorkData requests one page with getJifenList and passes a successful
 * response to initListViewState; a failed one is shown as a toast.
 */
package com.x.smartkl.module.mine;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.JifenListEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.views.TitleBar;

public class MineJifenListActivity extends BaseListActivity<JifenListEntity> {

    MineJifenListAdapter adapter;
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine_jf);
        initTitle();
        initViews();
    }


    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBlackTitle();
        titleBar.setTitle("积分明细");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        pullToRefreshListView.getRefreshableView().setDividerHeight(2);
        pullToRefreshListView.setBackgroundColor(0xfff9f9f9);
        adapter = new MineJifenListAdapter();
        // The adapter reads its row colors from this activity's resources, so setActivity must run
        // before the list draws any row.
        adapter.setActivity(this);
        pullToRefreshListView.setAdapter(adapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // The dialog is dismissed at the start of the callback on both outcomes, and the page
        // number is sent as a string.
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().getJifenList(page + ""), new NetWorkCallBack<JifenListEntity>() {
            @Override
            public void onComplete(JifenListEntity response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    initListViewState(response);
                } else {
                    toast(response.message());
                }
            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "暂无积分详情";
    }
}
