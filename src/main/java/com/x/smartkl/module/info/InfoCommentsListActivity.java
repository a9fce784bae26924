/*
 * Shows the paged comment list for one article, whose id comes from the launching intent, and puts
 * three overlays over it: a compose box, a long-press action sheet (reply, copy, report) and a
 * report-reason sheet. The adapter sends like and long-press events back through the callback
 * built in initViews. A long-press stores the pressed comment in now_entity, which the reply, copy
 * and report actions then read. Each network callback dismisses the loading dialog first; a
 * successful write, and any like result, reloads the list from its first page through
 * network(true). Back and the title-bar back button close any open overlay before they finish the
 * activity.
 */
package com.x.smartkl.module.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.CommentsListEntity;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.interfaces.InfoCommentsCallBack;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DataUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

public class InfoCommentsListActivity extends
		BaseListActivity<CommentsListEntity> {

	InfoCommentsListAdapter adapter;

	/**
	 * Article whose comments are listed. It is read once in initIntent and used both as the list
	 * query and as the target of a top-level comment.
	 */
	String article_id;
	RelativeLayout layout_write_comment, layout_pop_comment_parent,
			layout_reply_view, layout_report_view;
	TextView tv_pop_cancel, tv_pop_send;
	EditText edt_pop_content;
	View view_pop_back;
	TextView tv_reply_reply, tv_reply_copy, tv_reply_report, tv_report_yxzp,
			tv_report_yhsq, tv_report_dygj, tv_report_qtly, tv_report_cancel;

	/**
	 * Set together with is_master when replying to a comment. Both are cleared on cancel, on back
	 * or after a successful send, so the next send goes to the article.
	 */
	String master_id;
	boolean is_master = false;
	/**
	 * Comment last long-pressed in the list. It is null until the first long-press and is not
	 * cleared when overlays close, so the reply, copy and report actions act on the latest press.
	 */
	CommentsListEntity now_entity;

	TitleBar titleBar;

	/**
	 * initViews attaches listeners to the views that findViews looked up, so that order matters.
	 * initIntent comes last because it starts the first load, after the list and adapter are set
	 * up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comments_list);
		initTitle();
		findViews();
		initViews();
		initIntent();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.hideTitle();
		// Routed through exit so an open overlay closes before the activity finishes.
		titleBar.setBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	private void findViews() {
		// This field belongs to BaseListActivity and is assigned here from the layout.
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
		layout_write_comment = (RelativeLayout) findViewById(R.id.layout_comments_list_writecomments_layout);
		layout_pop_comment_parent = (RelativeLayout) findViewById(R.id.act_info_comment_layout);
		layout_reply_view = (RelativeLayout) findViewById(R.id.act_reply_view);
		tv_pop_cancel = (TextView) findViewById(R.id.act_info_comment_cancel);
		tv_pop_send = (TextView) findViewById(R.id.act_info_comment_send);
		edt_pop_content = (EditText) findViewById(R.id.act_info_comment_content_edt);
		view_pop_back = findViewById(R.id.act_info_comment_backview);
		tv_reply_reply = (TextView) findViewById(R.id.act_reply_view_reply);
		tv_reply_copy = (TextView) findViewById(R.id.act_reply_view_copy);
		tv_reply_report = (TextView) findViewById(R.id.act_reply_view_report);
		layout_reply_view = (RelativeLayout) findViewById(R.id.act_reply_view);
		layout_report_view = (RelativeLayout) findViewById(R.id.act_comments_report_layout);
		tv_report_yxzp = (TextView) findViewById(R.id.act_comments_report_yxzp);
		tv_report_yhsq = (TextView) findViewById(R.id.act_comments_report_yhsq);
		tv_report_dygj = (TextView) findViewById(R.id.act_comments_report_dygj);
		tv_report_qtly = (TextView) findViewById(R.id.act_comments_report_qtly);
		tv_report_cancel = (TextView) findViewById(R.id.act_comments_report_cancel);
	}

	private void initViews() {
		pullToRefreshListView.getRefreshableView().setDividerHeight(2);
		pullToRefreshListView.setBackgroundColor(0xfff5f6f6);
		tv_pop_cancel.setOnClickListener(commentClick);
		tv_pop_send.setOnClickListener(commentClick);
		view_pop_back.setOnClickListener(commentClick);
		layout_reply_view.setOnClickListener(commentClick);
		tv_reply_copy.setOnClickListener(commentClick);
		tv_reply_reply.setOnClickListener(commentClick);
		tv_reply_report.setOnClickListener(commentClick);
		tv_report_yxzp.setOnClickListener(commentClick);
		tv_report_yhsq.setOnClickListener(commentClick);
		tv_report_dygj.setOnClickListener(commentClick);
		tv_report_qtly.setOnClickListener(commentClick);
		tv_report_cancel.setOnClickListener(commentClick);
		adapter = new InfoCommentsListAdapter(this, new InfoCommentsCallBack() {

			@Override
			public void showYuanwen(String ac_id, String display_cat,
					String header) {

			}

			// Liking needs a login; otherwise the login prompt is shown with the action's label.
			@Override
			public void dianzanCallback(String id) {
				if (InitUser.getInstance().hasLogin()) {
					network2Dianzan(id);
				} else {
					InitUser.getInstance().showUnLoginDialog(
							InfoCommentsListActivity.this, "点赞");
				}
			}

			// When logged in, the reply button is hidden for the user's own comment (matching
			// uid). When logged out it keeps its previous visibility, and tapping it shows the
			// login prompt instead.
			@Override
			public void longCallback(CommentsListEntity entity) {
				now_entity = entity;
				if (InitUser.getInstance().hasLogin()) {
					tv_reply_reply
							.setVisibility(entity.uid
									.equals(InitUser.getInstance()
											.getUserInfo().uid) ? View.GONE
									: View.VISIBLE);
				}
				// The sheet opens whether or not the user is logged in, so copy stays reachable;
				// report checks login later in network2commentsReport.
				layout_reply_view.setVisibility(View.VISIBLE);
			}

			@Override
			public void callback(CommentsListEntity entity) {

			}
		});
		pullToRefreshListView.setAdapter(adapter);
	}

	/**
	 * A load starts here only when the intent carries a non-empty article id; an empty one only
	 * toasts.
	 */
	private void initIntent() {
		article_id = getIntent().getStringExtra(
				IntentUtils.INTENT_INFO_DETAIL_ID);
		if (TextUtils.isEmpty(article_id)) {
			toast("数据错误!");
		} else {
			network(true);
		}
	}

	/**
	 * Reports now_entity.upid with the reason label. That entity is non-null here because the
	 * report sheet opens only after tv_reply_report checks it. The sheet closes on any response,
	 * and the server's message is toasted whether or not it succeeded.
	 */
	private void network2commentsReport(String reason) {
		if (!InitUser.getInstance().hasLogin()) {
			InitUser.getInstance().showUnLoginDialog(
					InfoCommentsListActivity.this, "举报评论");
			return;
		}
		DialogUtils.showLoading(InfoCommentsListActivity.this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().commentsReport(now_entity.upid,
						reason), new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						layout_report_view.setVisibility(View.GONE);
						toast(response.message());
						if (response.success()) {
						}
					}
				});
	}

	public void InfoCommentsListClick(View view) {
		switch (view.getId()) {
		case R.id.layout_comments_list_writecomments:
			if (InitUser.getInstance().hasLogin()) {
				layout_pop_comment_parent.setVisibility(View.VISIBLE);
			} else {
				InitUser.getInstance().showUnLoginDialog(this, "写跟帖");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * id is the article id for type "0" or a comment upid for type "1". On failure the compose box
	 * stays open with its text and reply target, so the user can resend.
	 */
	private void network2WriteComments(String id, String type, String comment) {
		if (!InitUser.getInstance().hasLogin()) {
			InitUser.getInstance().showUnLoginDialog(
					InfoCommentsListActivity.this, "发表评论");
			return;
		}
		DialogUtils.showLoading(InfoCommentsListActivity.this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().writeComment(id, type, comment),
				new NetWorkCallBack<InfoListEnetity>() {
					@Override
					public void onComplete(InfoListEnetity response) {
						DialogUtils.dismissLoading();
						toast(response.message());
						if (response.success()) {
							layout_pop_comment_parent.setVisibility(View.GONE);
							edt_pop_content.setText("");
							is_master = false;
							master_id = "";
							network(true);
						}
					}
				});
	}

	/**
	 * One listener serves every overlay view and dispatches by comparing the clicked view with the
	 * fields. A view wired in initViews but not matched below does nothing.
	 */
	View.OnClickListener commentClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == tv_pop_send) {
				String comment = edt_pop_content.getText().toString();
				// TextUtils.isEmpty only rejects zero length, so whitespace-only text is still
				// sent.
				if (TextUtils.isEmpty(comment)) {
					toast("请输入回复内容");
				} else {
					// Type "1" posts against the selected comment's upid, and type "0" against the
					// article. The reply target is kept until the send succeeds, so a retry
					// after a failure still goes to the comment.
					if (is_master && !TextUtils.isEmpty(master_id)) {// 回复楼主
						network2WriteComments(master_id, "1", comment);
					} else {
						network2WriteComments(article_id, "0", comment);
					}
				}
			} else if (v == tv_pop_cancel || v == view_pop_back) {
				// Cancel and a tap on the dimmed backdrop both close the box and drop the reply
				// target, but the typed text is kept.
				layout_pop_comment_parent.setVisibility(View.GONE);
				is_master = false;
				master_id = "";
			} else if (v == tv_reply_reply) {
				if (InitUser.getInstance().hasLogin()) {
					// upid is the id used as the reply target and the report target, so a missing
					// one blocks reply, report and copy alike.
					if (now_entity == null
							|| TextUtils.isEmpty(now_entity.upid)) {
						toast("数据错误!");
					} else {
						master_id = now_entity.upid;
						is_master = true;
						layout_reply_view.setVisibility(View.GONE);
						layout_pop_comment_parent.setVisibility(View.VISIBLE);
					}
				} else {
					InitUser.getInstance().showUnLoginDialog(
							InfoCommentsListActivity.this, "回复");
				}
			} else if (v == tv_reply_report) {
				if (now_entity == null || TextUtils.isEmpty(now_entity.upid)) {
					toast("数据错误!");
				} else {
					layout_report_view.setVisibility(View.VISIBLE);
					layout_reply_view.setVisibility(View.GONE);
				}
			} else if (v == tv_reply_copy) {
				if (now_entity == null || TextUtils.isEmpty(now_entity.upid)) {
					toast("数据错误!");
				} else {
					DataUtils.copy(now_entity.comment,
							InfoCommentsListActivity.this);
					toast("已复制内容至剪切板");
					layout_reply_view.setVisibility(View.GONE);
				}
			} else if (v == layout_reply_view) {
				// Tapping the sheet's own background dismisses it; the child buttons handle their
				// own clicks first.
				layout_reply_view.setVisibility(View.GONE);
			} else if (v == tv_report_dygj) {
				// Each reason button sends its own label text as the report reason.
				network2commentsReport("地域攻击");
			} else if (v == tv_report_yxzp) {
				network2commentsReport("营销诈骗");
			} else if (v == tv_report_yhsq) {
				network2commentsReport("淫秽色情");
			} else if (v == tv_report_qtly) {
				network2commentsReport("其它理由");
			} else if (v == tv_report_cancel) {
				layout_report_view.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * No login check here because dianzanCallback does it before calling. The first page reloads
	 * whatever the result, so counts and icons refresh; the response message is not shown.
	 */
	private void network2Dianzan(String id) {
		DialogUtils.showLoading(InfoCommentsListActivity.this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().dianzan(id),
				new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						network(true);
						if (response.success()) {
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * With any overlay visible, one back press closes all three and clears the reply target. Only
	 * a press with no overlay open finishes the activity.
	 */
	private void exit() {
		if (layout_pop_comment_parent.getVisibility() == View.VISIBLE
				|| layout_reply_view.getVisibility() == View.VISIBLE
				|| layout_report_view.getVisibility() == View.VISIBLE) {
			layout_pop_comment_parent.setVisibility(View.GONE);
			layout_reply_view.setVisibility(View.GONE);
			layout_report_view.setVisibility(View.GONE);
			is_master = false;
			master_id = "";
		} else {
			finish();
		}
	}

	/**
	 * page comes from the base class and is sent as text, e.g. 2 becomes "2". A successful
	 * response goes to initListViewState; a failure only toasts the server message.
	 */
	@Override
	protected void getNetWorkData(int page) {
		DialogUtils.showLoading(InfoCommentsListActivity.this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().infoCommentList(article_id,
						page + ""), new NetWorkCallBack<CommentsListEntity>() {
					@Override
					public void onComplete(CommentsListEntity response) {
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
		return "暂无评论";
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pullToRefreshListView != null) {
			network(true);
		}
	}
}
