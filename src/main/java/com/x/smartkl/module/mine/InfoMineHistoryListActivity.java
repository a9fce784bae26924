/*
 * Shows a paged, pull-to-refresh list of browsing-history entries and opens the one the user taps.
 * onCreate sets the layout, then calls initTitle and then initViews. initViews binds the list,
 * builds the adapter with a click handler and starts the first load with network(true).
 * getNetWorkData fetches one page through readHistory and passes a successful response to
 * initListViewState; a failed response is shown as a toast. The list loads again each time the
 * screen resumes.
 */
package com.x.smartkl.module.mine;

import android.os.Bundle;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.MineHistoryClickInterface;
import com.x.smartkl.entity.MineInfoHistoryListEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

public class InfoMineHistoryListActivity extends BaseListActivity<MineInfoHistoryListEntity> {

    TitleBar titleBar;
    InfoMineHistoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_normal_list);
        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("浏览历史");
        titleBar.setBlackTitle();
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // A 2-pixel divider and an opaque light-gray background (0xffeeeeee) set the rows apart.
        pullToRefreshListView.getRefreshableView().setDividerHeight(2);
        pullToRefreshListView.setBackgroundColor(0xffeeeeee);
        adapter = new InfoMineHistoryListAdapter(new MineHistoryClickInterface() {
            @Override
            public void click(MineInfoHistoryListEntity entity) {
                // An entry opens only when mid, display_cat and header are all non-empty.
                // display_cat is checked even for picture entries, though the picture screen is
                // never given it.
                if (!TextUtils.isEmpty(entity.mid) &&
                        !TextUtils.isEmpty(entity.display_cat) &&
                        !TextUtils.isEmpty(entity.header)) {
                    // Picture entries open the picture screen with mid and header. Every other
                    // entry opens the detail screen, which also takes display_cat. Both calls pass
                    // an empty string as the last argument.
                    if (entity.isPics()) {
                        IntentUtils.intent2InfoPicActivity(InfoMineHistoryListActivity.this,
                                entity.mid,
                                entity.header,
                                "");
                    } else {
                        IntentUtils.intent2InfoDetail(InfoMineHistoryListActivity.this,
                                entity.mid,
                                entity.display_cat,
                                entity.header,
                                "");
                    }
                } else {
                    toast("数据错误!");
                }
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // The loading dialog is shown before the request and is dismissed first in the callback,
        // whether or not the response succeeds.
        DialogUtils.showLoading(this);
        // The page number is sent as a string, so page 2 is sent as "2".
        NetWorkUtils.getInstance().work(NetInterface.getInstance().readHistory(page + ""), new NetWorkCallBack<MineInfoHistoryListEntity>() {
            @Override
            public void onComplete(MineInfoHistoryListEntity response) {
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
        return "暂无浏览记录";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pullToRefreshListView is assigned in initViews, and this check skips the reload until
        // the list exists. After that, every resume reloads with network(true), the same call used
        // for the first load.
        if (pullToRefreshListView != null) {
            network(true);
        }
    }
}
