/*
 * Shows the user's orders in a pull-to-refresh list, one page per request. onCreate sets the title
 * and binds the list to a MineOrderListAdapter, then calls the base class's network(true). Paged
 * loads come back through getNetWorkData, whose reply either replaces the adapter data or goes
 * whole to initListViewState. Row clicks arrive through OrderClickInterface and open order detail,
 * shop detail or, after a confirm dialog, the cancel screen. onResume repeats the load once the
 * list view exists.
 */
package com.x.smartkl.module.order;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.OrderListEntity;
import com.x.smartkl.interfaces.OrderClickInterface;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

/**
 * <p>
 * 我的订单
 * </p>
 */
public class MineOrderListActivity extends BaseListActivity<OrderListEntity> {

    /**
     * 是否更新列表
     **/
    private boolean isUpdate = false;
    MineOrderListAdapter mineOrderListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine_orders);

        initTitle();
        findViews();
        //加载初始化数据
        network(true);
    }

    private void initTitle() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("订单列表");
        titlebar.setBlackTitle();
    }

    private void findViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // Pay and normal clicks both open order detail with the order id; the shop click receives
        // the goods id from the adapter, not the order id.
        mineOrderListAdapter = new MineOrderListAdapter(this, new OrderClickInterface() {
            @Override
            public void payClick(String id) {
                IntentUtils.intent2OrderDetail(MineOrderListActivity.this, id);
            }

            @Override
            public void normalShopClick(String id) {
                IntentUtils.intent2ShopDetail(MineOrderListActivity.this, id);
            }

            @Override
            public void normalClick(String id) {
                IntentUtils.intent2OrderDetail(MineOrderListActivity.this, id);
            }

            @Override
            public void cancelClick(final String id) {
                // Cancelling takes two steps: this dialog, then the cancel screen, which sends the
                // actual request.
                DialogUtils.showSimpleDialog(MineOrderListActivity.this, "您确定要取消该订单吗?", "取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.intent2OrderCancel(MineOrderListActivity.this, id);
                    }
                });
            }
        });
        pullToRefreshListView.setAdapter(mineOrderListAdapter);
        // ListView divider height is given in pixels.
        pullToRefreshListView.getRefreshableView().setDividerHeight(11);
    }

    @Override
    protected void getNetWorkData(int page) {
        DialogUtils.showLoading(this);
        // The page number is sent as its decimal string, e.g. page 2 becomes "2". The loading
        // dialog is dismissed inside onComplete before the success check, so it closes on both
        // outcomes.
        NetWorkUtils.getInstance().work(NetInterface.getInstance().getMineOrderList(String.valueOf(page)), new NetWorkCallBack<OrderListEntity>() {
            @Override
            public void onComplete(OrderListEntity response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    // The adapter data is swapped in only when isUpdate is set and the list view
                    // exists; otherwise the whole response goes to initListViewState.
                    if (isUpdate && pullToRefreshListView != null) {//更新
                        mineOrderListAdapter.setData(response.d);
                    } else {//初始化加载
                        initListViewState(response);
                    }
                } else {
                    toast(response.message());
                }
            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "暂无订单";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check ties the reload to findViews having run, so returning from the detail or
        // cancel screens opened by the click handlers requests the list again.
        if (pullToRefreshListView != null) {
            network(true);
        }
    }
}
