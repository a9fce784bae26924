/*
 * Shows a paged list of the user's messages and keeps it current. Each page is fetched in
 * getNetWorkData and handed to the base class through initListViewState. Marking one message read
 * (through the adapter callback) or all messages read (through the title button) sends a request,
 * then reloads the list with network(true). A broadcast carrying the push-message extra triggers
 * the same reload. While alive, the activity is published in a static field on App and holds a
 * registered receiver; onDestroy releases both.
 */
package com.x.smartkl.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.App;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.MessageListEntity;
import com.x.smartkl.interfaces.IdClickInterface;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.views.TitleBar;

public class MessageCenterListActivity extends BaseListActivity<MessageListEntity> {
    TitleBar titleBar;
    MessageCenterListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App keeps a static reference to this activity only while it exists, because onDestroy
        // sets it back to null.
        App.messageCenterListActivity = this;
        setContentView(R.layout.layout_message_center);
        initTitle();
        initViews();
        // Registered once per creation and paired with the unregister in onDestroy.
        initBroadcastReceiver();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBlackTitle();
        titleBar.setTitle("消息中心");
        // Login is checked only while the title is built, so a user who logs in later does not get
        // the mark-all button until the activity is recreated.
        if (InitUser.getInstance().hasLogin()) {
            titleBar.setRightBtnText("全部已读");
            titleBar.setRightBtnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mark-all request runs only when the user presses the confirm button in
                    // this dialog.
                    DialogUtils.showSimpleDialog(MessageCenterListActivity.this, "是否将所有消息设为已读?", "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            netwrok2SetAllRead();
                        }
                    });
                }
            });
        }
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter reports a message id on a row tap and on a confirmed long press. The request
        // is sent only for logged-in users, so guests can tap rows without calling the server.
        listAdapter = new MessageCenterListAdapter(this, new IdClickInterface() {
            @Override
            public void ClickListener(String id) {
                if (InitUser.getInstance().hasLogin()) {
                    netwrok2SetRead(id);
                }
            }
        });
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.getRefreshableView().setDividerHeight(10);
        pullToRefreshListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.white_back_normal));
        // First load, through the same network(true) call that later reloads after each read-state
        // change.
        network(true);
    }


    @Override
    protected void getNetWorkData(int page) {
        DialogUtils.showLoading(this);
        // The page number and a fixed page size of 20 are both sent as strings.
        NetWorkUtils.getInstance().work(NetInterface.getInstance().messageList(page + "", "20"), new NetWorkCallBack<MessageListEntity>() {
            @Override
            public void onComplete(MessageListEntity response) {
                DialogUtils.dismissLoading();
                // The loading dialog is dismissed first on both paths. On failure the server's
                // message is shown and the list is left as it was.
                if (response.success()) {
                    initListViewState(response);
                } else {
                    toast(response.message());
                }
            }
        });
    }


    private void netwrok2SetAllRead() {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().msgSetAllRead(), new NetWorkCallBack<Base>() {
            @Override
            public void onComplete(Base response) {
                DialogUtils.dismissLoading();
                // After success the list is reloaded, so read colours come from the server rather
                // than from a local change. A failure only closes the loading dialog.
                if (response.success()) {
                    MessageCenterListActivity.this.network(true);
                }
            }
        });
    }

    private void netwrok2SetRead(String id) {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().msgSetRead(id), new NetWorkCallBack<Base>() {
            @Override
            public void onComplete(Base response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    // Reloads the whole list after a single message is marked read, the same way
                    // the mark-all path does.
                    MessageCenterListActivity.this.network(true);
                }
            }
        });
    }


    BroadcastReceiver xgreceiver;

    //标签广播接收者
    public void initBroadcastReceiver() {
        xgreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the extra value "got push msg" triggers a reload. Other values sent on the
                // same action are ignored.
                String anction = intent.getStringExtra("broad_rec");
                if ("got push msg".equals(anction)) {
                    MessageCenterListActivity.this.network(true);
                }
            }
        };
        //接收广播的action
        IntentFilter intentFilter = new IntentFilter();
        // The action is a custom string that must match the one the sender broadcasts.
        intentFilter.addAction("android.intent.action.MY_BROADCAST");
        registerReceiver(xgreceiver, intentFilter);
    }

    @Override
    protected String setNullHintString() {
        return "暂无消息";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset keep a second onDestroy pass from unregistering the
        // receiver twice.
        if (xgreceiver != null) {
            unregisterReceiver(xgreceiver);
            xgreceiver = null;
        }
        App.messageCenterListActivity = null;
    }
}
