/*
 * Shows one info article: onCreate binds the views, hooks up the font bar and the comment panel,
 * then reads the article id, type, title and picture from the intent and, if id and type are
 * present, fetches the detail from the server. The fetched entity is kept in infoDetailEntity, and
 * setData fills in the header, the comment counts, an optional video cover and, through
 * changeFontSize, the web view. The bottom bar opens either a font/report panel or a comment
 * panel, and sending a comment posts it and then fetches the detail again. The font size is stored
 * in SPHelper and reused for later articles.
 */
package com.x.smartkl.module.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.x.smartkl.InitShare;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.InfoDetailEntity;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DateUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CustomNetworkImageview;
import com.x.smartkl.views.CustomWebView;
import com.x.smartkl.views.RangeSeekbar;
import com.x.smartkl.views.TitleBar;

public class InfoArticleDetailActivity extends BaseActivity {
    TitleBar titleBar;

    LinearLayout layout_commentsnums, layout_writecomments, layout_baocuofonts;
    RelativeLayout img_more, layout_comment;
    ImageView img_share;
    TextView tv_commentsnums, tv_comment_cancel, tv_comment_send;
    EditText edt_comment;
    View view_comment_back;

    RangeSeekbar fonts_seekbar;
    LinearLayout layout_error;

    /**
     * Copied from the launching intent in initIntent; id and type key the detail request, while
     * title and pic are used only for sharing and video playback.
     */
    String id, type, title, pic;
    /**
     * Last size step applied by the seek bar listener; -1 means none has been applied yet, so the
     * first real step always goes through.
     */
    int last_size = -1;

    TextView tv_title, tv_date, tv_pageviews, tv_source;
    RelativeLayout layout_video;
    CustomNetworkImageview info_image;
    CustomWebView webview_content;
    /**
     * Null until the first successful fetch; setData and changeFontSize read its content.
     */
    private InfoDetailEntity infoDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_info_article_detail);

        // Order matters: initViews uses the views found by findVeiws, and initIntent may start a
        // fetch whose result writes into them, so it runs last.
        initTitle();
        findVeiws();
        initViews();
        initIntent();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.hideTitle();
        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this button and the system back key set RESULT_OK before closing, so the
                // caller gets the same result either way.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Placeholder label until setData replaces it with the loaded comment count.
        titleBar.setRightBtnText("-跟帖");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id is only set in initIntent, which runs after this listener is attached; an
                // empty id means the intent lacked it.
                if (TextUtils.isEmpty(id)) {
                    InfoArticleDetailActivity.this.toast("数据错误!请稍候再试!");
                } else {
                    IntentUtils.intent2InfoCommentsList(InfoArticleDetailActivity.this, id);
                }
            }
        });

    }

    private void findVeiws() {
        layout_writecomments = (LinearLayout) findViewById(R.id.layout_info_article_writecomments);
        layout_commentsnums = (LinearLayout) findViewById(R.id.layout_info_article_detail_comments_nums_layout);
        layout_baocuofonts = (LinearLayout) findViewById(R.id.layout_info_acticle_baocuo_layout);
        tv_commentsnums = (TextView) findViewById(R.id.layout_info_article_detail_comments_nums_tv);
        img_more = (RelativeLayout) findViewById(R.id.layout_info_article_detail_more);
        img_share = (ImageView) findViewById(R.id.layout_info_article_detail_share);
        layout_comment = (RelativeLayout) findViewById(R.id.act_info_comment_layout);
        edt_comment = (EditText) findViewById(R.id.act_info_comment_content_edt);
        tv_comment_cancel = (TextView) findViewById(R.id.act_info_comment_cancel);
        tv_comment_send = (TextView) findViewById(R.id.act_info_comment_send);
        view_comment_back = findViewById(R.id.act_info_comment_backview);
        fonts_seekbar = (RangeSeekbar) findViewById(R.id.act_info_baocuo_fonts_seekbar);
        layout_error = (LinearLayout) findViewById(R.id.act_info_baocuo_error_layout);

        tv_title = (TextView) findViewById(R.id.info_titlename);
        tv_date = (TextView) findViewById(R.id.info_date_date);
        tv_pageviews = (TextView) findViewById(R.id.info_page_views);
        tv_source = (TextView) findViewById(R.id.info_source);
        layout_video = (RelativeLayout) findViewById(R.id.infodetail_video_layout);
        info_image = (CustomNetworkImageview) findViewById(R.id.info_image);
        webview_content = (CustomWebView) findViewById(R.id.info_content);
    }

    private void initIntent() {

        id = getIntent().getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID);
        type = getIntent().getStringExtra(IntentUtils.INTENT_INFO_DETAIL_TYPE);
        title = getIntent().getStringExtra(IntentUtils.INTENT_INFO_TITLE_NORMAL);
        pic = getIntent().getStringExtra(IntentUtils.INTENT_INFO_DETAIL_PIC);

        // Without both id and type no request is made and the page stays empty; onResume also
        // skips fetching when id is empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            toast("参数错误!请重试!");
        } else {
            updateData();
        }
    }

    private void initViews() {
        fonts_seekbar.setOnRangeChangedListener(new RangeSeekbar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekbar view, float leftValue, float rightValue, boolean isFromUser) {
                // The stored bar index is half the scaled value, so leftValue 0.4 stores 2;
                // setDefaultProgress below reads it back the next time the page opens.
                SPHelper.getInstance().setFontBarIndex((int) (leftValue * 10 / 2));
                int size = (int) (leftValue * 10);
                // Repeated callbacks for the same step are dropped, so the web view is not
                // reloaded on every drag movement.
                if (last_size == size) {
                    return;
                }
                last_size = size;
                switch (size) {
                    case 0:
                        changeFontSize(10);
                        break;
                    default:
                        // Even steps map 2→15, 4→20 and 6→25 through (size / 2 - 1) * 5 + 15; with
                        // integer division an odd step such as 3 gives the same 15 as 2.
                        changeFontSize((size / 2 - 1) * 5 + 15);
                        break;
                }
            }
        });
        fonts_seekbar.setDefaultProgress(SPHelper.getInstance().getFontBarIndex());
        tv_comment_cancel.setOnClickListener(infoArticleDetailClick);
        tv_comment_send.setOnClickListener(infoArticleDetailClick);
        view_comment_back.setOnClickListener(infoArticleDetailClick);
    }

    private void updateData() {
        network2InfoDetail(this.id);
    }

    private void network2InfoDetail(String id) {
        DialogUtils.showLoading(this);
        // The request is built from the id parameter and the type field; the loading dialog is
        // dismissed first, so it closes on success and on a server-reported failure alike.
        NetWorkUtils.getInstance().work(NetInterface.getInstance().infoDetail(id, type), new NetWorkCallBack<InfoDetailEntity>() {
            @Override
            public void onComplete(InfoDetailEntity response) {
                DialogUtils.dismissLoading();
                if (response.success()) {
                    // response.d holds the article and replaces any earlier copy, so a fetch after
                    // commenting or in onResume redraws with fresh counts.
                    InfoArticleDetailActivity.this.infoDetailEntity = response.d;
                    setData();
                } else {
                    InfoArticleDetailActivity.this.toast(response.message());
                }
            }

        });
    }


    private void setData() {
        titleBar.setRightBtnText(infoDetailEntity.comment_count + "跟帖");
        tv_commentsnums.setText(infoDetailEntity.comment_count + "跟帖");
        tv_title.setText(infoDetailEntity.header);
        tv_date.setText(DateUtils.dateToString(infoDetailEntity.add_time, DateUtils.TYPE_ALL));
        tv_source.setText(infoDetailEntity.source);
        // Video articles show the video block; the cover image appears only when video_pic is set,
        // but the click listener is attached either way and opens playback with the loaded entity
        // and the title from the intent.
        if (infoDetailEntity.isVideo()) {
            layout_video.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(infoDetailEntity.video_pic)) {
                info_image.setVisibility(View.VISIBLE);
                info_image.setImageUrl(NetInterface.getImageUrl(infoDetailEntity.video_pic), InitVolley.getInstance().getImageLoader());
            }
            info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoDetailEntity != null)
                        IntentUtils.intent2VideoPlay(InfoArticleDetailActivity.this, infoDetailEntity, InfoArticleDetailActivity.this.id, title, "");
                }
            });
        }
        // The web view is filled through changeFontSize with the saved size, which also reapplies
        // the user's font; when content is empty the web view is left untouched.
        if (!TextUtils.isEmpty(infoDetailEntity.content)) {
            changeFontSize(SPHelper.getInstance().getFontsize());
        }

    }

    /**
     * Handles bottom-bar and panel clicks by view id. The more button opens the font/report panel
     * and hides the comment panel, so only one shows at a time; the report row and the panel
     * backdrop hide it again.
     */
    public void InfoArticleBottomClick(View v) {
        switch (v.getId()) {
            case R.id.act_info_baocuo_error_layout:
                layout_baocuofonts.setVisibility(View.GONE);
                IntentUtils.intent2InfoError(this, id);
                break;
            case R.id.act_info_baocuo_backview:
                layout_baocuofonts.setVisibility(View.GONE);
                break;
            case R.id.layout_info_article_writecomments:
                layout_comment.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_info_article_detail_comments_nums_layout:
                IntentUtils.intent2InfoCommentsList(this, id);
                break;
            case R.id.layout_info_article_detail_more:
                layout_baocuofonts.setVisibility(View.VISIBLE);
                layout_comment.setVisibility(View.GONE);
                break;
            case R.id.layout_info_article_detail_share:
                // Shares a web link built from type and id, so type 1 and id 42 give
                // main/jump?type=1&mid=42 under the web base URL; the image URL is empty when no
                // pic was passed.
                InitShare.getInstance().startShare(this, NetInterface.getWebUrl("main/jump?type=" + type + "&mid=" + id),
                        title, TextUtils.isEmpty(pic) ? "" : NetInterface.getImageUrl(pic), title, null);
                break;
            default:
                break;
        }
    }

    /**
     * 发表评论
     */
    private void network2WriteComments(String id, String content) {
        DialogUtils.showLoading(this);
        // The second argument is passed as the fixed string "0"; the server message is toasted
        // whether or not posting succeeded.
        NetWorkUtils.getInstance().work(NetInterface.getInstance().writeComment(id, "0", content),
                new NetWorkCallBack<InfoListEnetity>() {
                    @Override
                    public void onComplete(InfoListEnetity response) {
                        DialogUtils.dismissLoading();
                        toast(response.message());
                        if (response.success()) {
                            layout_comment.setVisibility(View.GONE);
                            edt_comment.setText("");
                            // On success the panel closes, the draft is cleared and the detail is
                            // fetched again so the comment count updates.
                            updateData();
                        }
                    }

                });
    }


    /**
     * Handles the comment panel: cancel and the backdrop both hide it without clearing the text,
     * and send posts only non-empty text.
     */
    View.OnClickListener infoArticleDetailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_info_comment_cancel:
                case R.id.act_info_comment_backview:
                    layout_comment.setVisibility(View.GONE);
                    break;
                case R.id.act_info_comment_send:
                    String comment = edt_comment.getText().toString();
                    // TextUtils.isEmpty does not trim, so text made only of spaces is still sent.
                    if (TextUtils.isEmpty(comment)) {
                        InfoArticleDetailActivity.this.toast("请输入回复内容");
                    } else {
                        network2WriteComments(id, comment);
                    }
                    break;
            }
        }
    };


    /**
     * 修改字体大小
     */
    private void changeFontSize(int size) {
        // The HTML size is 5 above the base size; for example, 15 gives 20. Until infoDetailEntity
        // has loaded there is no content to show, and setData applies the saved size when it comes.
        // The size is saved for later articles.
        int htmlSize = size + 5;
        if (infoDetailEntity != null) {
            webview_content.loadWithCss(size, htmlSize, infoDetailEntity.content);
        }
        SPHelper.getInstance().setFontSize(size);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // titleBar is non-null once onCreate has run, so with a valid id this fetches on every
        // resume, including the first one right after the fetch in onCreate, and coming back from
        // the comment list or error page shows current data.
        if (titleBar != null && !TextUtils.isEmpty(id))
            updateData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share API used by startShare in the share button
        // handler.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
