/*
 * Shows a paged list of comments with the author's nickname and avatar above it. The author is
 * either the current user or the user whose id comes in the launching intent. When that id is
 * empty, comments come from commentList and the header from InitUser; otherwise hisCommentList is
 * used and the header is fetched with getNickPic. The header is refreshed after each successful
 * page load, and a successful network2Dianzan call reloads the list. The list also reloads on
 * every resume once its view has been found.
 */
package com.x.smartkl.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.InitUser;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.CommentsListEntity;
import com.x.smartkl.entity.CommentsUserEntity;
import com.x.smartkl.entity.RestEntity;
import com.x.smartkl.entity.User;
import com.x.smartkl.interfaces.InfoCommentsCallBack;
import com.x.smartkl.module.info.InfoCommentsListAdapter;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CustomTxNetworkImageview;

public class UserCommentsActivity extends BaseListActivity<CommentsListEntity> {

    TextView tv_name;
    InfoCommentsListAdapter commentsListAdapter;
    CustomTxNetworkImageview img_touxiang;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine_comments);
        findViews();
        initViews();
    }

    private void findViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        img_touxiang = (CustomTxNetworkImageview) findViewById(R.id.layout_mine_comments_touxiang);
        tv_name = (TextView) findViewById(R.id.layout_mine_comments_name);
    }

    private void initViews() {
        // id may be null or empty. getNetWorkData and updateUserInfo both branch on
        // TextUtils.isEmpty(id), which treats null and "" the same way.
        id = getIntent().getStringExtra(IntentUtils.INTENT_KEY);
        pullToRefreshListView.getRefreshableView().setDividerHeight(2);
        commentsListAdapter = new InfoCommentsListAdapter(true, new InfoCommentsCallBack() {
            @Override
            public void callback(CommentsListEntity entity) {
                // Tapping a comment opens the comment list for that comment's mid. showYuanwen
                // opens the detail screen, passing an empty last argument.
                IntentUtils.intent2InfoCommentsList(UserCommentsActivity.this, entity.mid);
            }

            @Override
            public void longCallback(CommentsListEntity entity) {

            }

            @Override
            public void dianzanCallback(String id) {
                network2Dianzan(id);
            }

            @Override
            public void showYuanwen(String id, String display_cat, String header) {
                IntentUtils.intent2InfoDetail(UserCommentsActivity.this, id, display_cat, header, "");
            }
        });
        commentsListAdapter.setActivity(this);
        pullToRefreshListView.setAdapter(commentsListAdapter);
        network(true);
    }

    /**
     * Sends the request for one comment id. Only a successful response reloads the list so the
     * change shows; a failure just closes the dialog and shows no message.
     */
    private void network2Dianzan(String id) {
        DialogUtils.showLoading(this);
        NetWorkUtils.getInstance().work(NetInterface.getInstance().dianzan(id), new NetWorkCallBack<Base>() {
            @Override
            public void onComplete(Base response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    network(true);
                }
            }
        });
    }

    @Override
    protected void getNetWorkData(int page) {
        DialogUtils.showLoading(this);
        // Both list requests ask for 20 items per page, passed as strings with the page number;
        // for example, page 3 sends "3" and "20".
        RestEntity entity;
        if (TextUtils.isEmpty(id)) {
            entity = NetInterface.getInstance().commentList(page + "", "20");
        } else {
            entity = NetInterface.getInstance().hisCommentList(id, page + "", "20");
        }
        NetWorkUtils.getInstance().work(entity, new NetWorkCallBack<CommentsListEntity>() {
            @Override
            public void onComplete(CommentsListEntity response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    initListViewState(response);
                    // The header is refreshed after every successful load, later pages included,
                    // not only after the first.
                    updateUserInfo();
                } else {
                    toast(response.message());
                }
            }
        });
    }

    private void updateUserInfo() {
        if (TextUtils.isEmpty(id)) {
            // With no id, the header uses the nickname and pic of the locally held user and makes
            // no request.
            User user = InitUser.getInstance().getUserInfo();
            setNickPic(user.nickname, user.pic);
        } else {
            network2NickPic(id);
        }
    }

    private void network2NickPic(String id) {
        // This header lookup shows no loading dialog, unlike the list requests. On success it
        // reads nickname and pic from the response's d field.
        NetWorkUtils.getInstance().work(NetInterface.getInstance().getNickPic(id), new NetWorkCallBack<CommentsUserEntity>() {
            @Override
            public void onComplete(CommentsUserEntity response) {
                if (response.success()) {
                    setNickPic(response.d.nickname, response.d.pic);
                } else {
                    toast(response.message());
                }
            }
        });
    }

    private void setNickPic(String nick, String pic) {
        tv_name.setText(nick);
        // NetInterface.getImageUrl turns the avatar path into a full URL, which is loaded as a
        // rounded image through the image loader from InitVolley.
        img_touxiang.setRoundedImageUrl(NetInterface.getImageUrl(pic), InitVolley.getInstance().getImageLoader());
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    public void MineCommentsClick(View view) {
        // Only the back control is handled, and it closes the screen; any other view id does
        // nothing.
        switch (view.getId()) {
            case R.id.layout_mine_comments_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pullToRefreshListView is set in findViews during onCreate, and this check skips the
        // reload until it exists.
        if (pullToRefreshListView != null) {
            network(true);
        }
    }
}
