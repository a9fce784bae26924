/*
 * Shows one channel's news as a pull-to-refresh list, with the channel id taken from the
 * "intent_key" argument. Once the view exists, initViews builds an InfoContentAdapter whose click
 * handler opens a topic list, a picture viewer or an article page depending on the item's kind,
 * then calls network(true). getNetWorkData, the base class's page hook, asks for 20 items of that
 * channel for the given page. A good answer is passed to initListViewState, and a failed one is
 * shown as a toast.
 */
package com.x.smartkl.module.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListFragment;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.interfaces.InfoClickInterface;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.AppLogger;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;

public class InfoListFragment extends BaseListFragment<InfoListEnetity> {
    String id;
    InfoContentAdapter info_contentadapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_listview_pulldown, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * The arguments must be set before the view is created. With an empty id, only a toast is
     * shown: no adapter is set and nothing is loaded.
     */
    private void initViews() {
        Bundle args = getArguments();
        id = args.getString("intent_key");
        AppLogger.zhuxuLog("id:" + id);
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);

        if (TextUtils.isEmpty(id)) {
            toast("数据错误!");
        } else {
            // Topics and picture sets are tested in the same order as the adapter's setData. Every
            // other kind, videos included, opens the detail page, which also receives display_cat.
            info_contentadapter = new InfoContentAdapter(new InfoClickInterface() {
                @Override
                public void infoClick(InfoListEnetity entity) {
                    if (entity.isZhuanti()) {
                        IntentUtils.intent2ZhuantiInfoList(getActivity(), entity.special, entity.special_name);
                    } else if (entity.isPics()) {
                        IntentUtils.intent2InfoPicActivity(getActivity(), entity.mid, entity.header, entity.short_pic);
                    } else {
                        IntentUtils.intent2InfoDetail(getActivity(), entity.mid, entity.display_cat, entity.header, entity.short_pic);
                    }
                }
            });
            // The adapter needs the activity for its ad clicks.
            info_contentadapter.setActivity(getActivity());
            pullToRefreshListView.setAdapter(info_contentadapter);
            // The divider height is given in pixels.
            pullToRefreshListView.getRefreshableView().setDividerHeight(3);
            network(true);
        }
    }

    @Override
    protected void getNetWorkData(int page) {
        network2GetInfoList(id, page);
    }

    private void network2GetInfoList(String id, int page) {
        DialogUtils.showLoading(getActivity());
        NetWorkUtils.getInstance().work(
                NetInterface.getInstance().infoList(id, page, 20),
                new NetWorkCallBack<InfoListEnetity>() {
            @Override
            public void onComplete(InfoListEnetity response) {
                // The dialog is closed before the isAdded check, so it does not stay up for a page
                // that was already removed.
                DialogUtils.dismissLoading();
                // A page removed before the answer came has no activity to toast in.
                if (!isAdded()) {
                    return;
                }
                if (response.success()) {
                    initListViewState(response);
                } else {
                    toast(response.message());
                }
            }
        });
    }

    /**
     * pullToRefreshListView is only assigned in initViews, so a call made before the view exists
     * does nothing.
     */
    public void updateData() {
        if(pullToRefreshListView!=null){
            network(true);
        }
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }
}
