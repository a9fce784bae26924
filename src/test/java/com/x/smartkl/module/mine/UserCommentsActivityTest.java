/*
 * Tests for the comment and history screens reached from the Mine tab. They reuse NewsTest's row,
 * waitForRows and host helpers. Each screen is opened by a click and then built from the intent
 * that click started, through AppTestSupport.open. Where a tap leads on to another screen, the
 * tests check only the next started intent and its extras.
 */
package com.x.smartkl.module.mine;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.module.info.NewsTest.row;
import static com.x.smartkl.module.info.NewsTest.waitForRows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.module.info.InfoArticleDetailActivity;
import com.x.smartkl.module.info.InfoCommentsListActivity;
import com.x.smartkl.module.info.InfoPictureShowActivity;
import com.x.smartkl.module.info.NewsTest;
import com.x.smartkl.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My comments, another user's comments and the browsing history, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCommentsActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	private static MainActivity main() {
		// A fresh main screen is built after any login, so its Mine entries see the current login
		// state.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void myCommentsShowTheirArticleAndOpenItOrItsComments() {
		AppTestSupport.login("13800000001", "123456");
		MainActivity main = main();
		main.findViewById(R.id.layout_fragment_mine_wdgt_layout).performClick();
		UserCommentsActivity mine = AppTestSupport.open(main, UserCommentsActivity.class);
		// Comments load over the network, so the test waits for the first row before reading it.
		waitForRows(mine.commentsListAdapter, 1);
		assertEquals("小明", mine.tv_name.getText().toString());
		View comment = row(mine.commentsListAdapter, 0);
		assertEquals("原文:城区新建三座口袋公园", text(comment, R.id.act_info_comment_yuanwen_tv));
		// The original-article area opens the article detail, and the main comment area opens that
		// article's comment list. Both carry article id "1".
		comment.findViewById(R.id.act_info_comment_yuanwen_layout).performClick();
		assertEquals("1", nextStarted(mine, InfoArticleDetailActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
		comment.findViewById(R.id.act_info_comment_main_layout).performClick();
		assertEquals("1", nextStarted(mine, InfoCommentsListActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
	}

	@Test
	public void anAvatarOpensThatUsersCommentsUnderTheirName() {
		Activity host = NewsTest.host();
		// Opens the comment list for article "1" from the NewsTest host activity.
		IntentUtils.intent2InfoCommentsList(host, "1");
		InfoCommentsListActivity list = AppTestSupport.open(host, InfoCommentsListActivity.class);
		waitForRows(list.getRightAdapter(), 2);
		row(list.getRightAdapter(), 1).findViewById(R.id.act_info_comment_main_img).performClick(); // 小红

		UserCommentsActivity his = AppTestSupport.open(list, UserCommentsActivity.class);
		// The tapped avatar belongs to user "2", whose id the new screen holds.
		assertEquals("2", his.id);
		waitForRows(his.commentsListAdapter, 2);
		// The name is polled on its own, separately from the rows having arrived.
		AppTestSupport.waitForText(his, R.id.layout_mine_comments_name, "小红");
		assertEquals("湿地真美。", text(row(his.commentsListAdapter, 0), R.id.act_info_comment_main_comment_tv));
		row(his.commentsListAdapter, 0).findViewById(R.id.act_info_comment_main_img).performClick();
		// The avatar in this user's own comment starts another comments screen for the same user,
		// with the id in INTENT_KEY.
		assertEquals("2", nextStarted(his, UserCommentsActivity.class).getStringExtra(IntentUtils.INTENT_KEY));
	}

	@Test
	public void historyListsTheArticlesOpenedNewestFirstAndOpensThem() {
		AppTestSupport.login("13800000001", "123456");
		MainActivity main = main();
		// An article and then a picture set are opened, which gives the history two entries.
		NewsTest.openArticle(main, "1", "1");
		IntentUtils.intent2InfoPicActivity(main, "5", "老街改造完成", "");
		// The test waits for the picture page to show "1/4" before the history screen is opened.
		AppTestSupport.waitForText(AppTestSupport.open(main, InfoPictureShowActivity.class),
				R.id.layout_info_picture_detail_bottom_percent, "1/4");

		main.findViewById(R.id.layout_fragment_mine_llls_layout).performClick();
		InfoMineHistoryListActivity history = AppTestSupport.open(main, InfoMineHistoryListActivity.class);
		waitForRows(history.adapter, 2);
		// The picture set opened last is row 0 and shows the picture icon.
		View pictures = row(history.adapter, 0);
		assertEquals("老街改造完成", text(pictures, R.id.item_info_history_title));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.item_info_history_pic_icon).getVisibility());
		pictures.performClick();
		assertEquals("5", nextStarted(history, InfoPictureShowActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
		row(history.adapter, 1).performClick();
		assertEquals("1", nextStarted(history, InfoArticleDetailActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
	}

	@Test
	public void guestsAreAskedToLogInForTheirCommentsAndHistory() {
		MainActivity main = main();
		main.findViewById(R.id.layout_fragment_mine_wdgt_layout).performClick();
		// NewsTest.login builds the login prompt text for the given feature name.
		AppTestSupport.dialog(NewsTest.login("我的跟帖"));
		main.findViewById(R.id.layout_fragment_mine_llls_layout).performClick();
		AppTestSupport.dialog(NewsTest.login("浏览历史"));
	}
}
