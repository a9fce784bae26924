/*
 * Exercises the news screens under Robolectric against the stub server: the channel strip and its
 * pages, channel editing, and the article, video, picture-set and topic screens. It also covers
 * error reports, search and comments. The public static helpers at the top are shared with other
 * test classes. They open screens the way the app does, through IntentUtils and then open, and
 * they wait on views, adapters, dialogs or toasts rather than sleeping. Tests check what the app
 * sent by reading deep copies of server arrays with state, often only the newest entry through
 * last, and guest runs are checked against the login prompt text that login builds.
 */
package com.x.smartkl.module.info;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.open;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.AppTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.base.WebShowActivity;
import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.module.info.channel.ChannelActivity;
import com.x.smartkl.utils.DateUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.utils.PhotoUtils;
import com.x.smartkl.views.RangeSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	// ---- helpers, also used by the mine screens' tests ----

	public static JsonArray state(StubServer server, String key) {
		synchronized (server) {
			// The deep copy is made while the server's lock is held, so the caller can read the
			// array after the lock is released without later server changes showing through.
			return server.data().getAsJsonArray(key).deepCopy();
		}
	}

	/** A blank screen to start the app's intents from. */
	public static Activity host() {
		// A plain Activity set up by Robolectric, used only as the context that starts intents.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	public static void waitForRows(final Adapter adapter, final int n) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is captured once, so a null adapter never becomes ready; the count
				// must equal n exactly.
				return adapter != null && adapter.getCount() == n;
			}
		});
	}

	/** Row i as the list shows it, with its listeners bound. */
	public static View row(Adapter adapter, int i) {
		// Builds the row with no recycled view and a throwaway parent, so each call returns a new
		// view whose click listeners come from the adapter's getView.
		return adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
	}

	/** What the list's own pull-up gesture calls. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pullUp(View list) throws Exception {
		// Reads PullToRefreshBase's private listener field by reflection and calls its pull-up
		// callback directly. The view passed must be a PullToRefreshBase whose listener is an
		// OnRefreshListener2, or the cast or the call fails.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh((PullToRefreshBase) list);
	}

	public static void waitForLoading() {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Expects some dialog to have been shown already, and waits until the latest one
				// is no longer showing.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Opens the article screen as IntentUtils does and waits for its title. */
	public static InfoArticleDetailActivity openArticle(Activity from, String mid, String type) {
		// intent2InfoDetail starts the activity from the given screen, open builds the screen that
		// was started, and the wait ends once the title has been filled from the server.
		IntentUtils.intent2InfoDetail(from, mid, type, "", "");
		final InfoArticleDetailActivity article = open(from, InfoArticleDetailActivity.class);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return article.tv_title.getText().length() > 0;
			}
		});
		return article;
	}

	private static InfoCommentsListActivity openComments(String mid, int rows) {
		Activity host = host();
		IntentUtils.intent2InfoCommentsList(host, mid);
		InfoCommentsListActivity list = open(host, InfoCommentsListActivity.class);
		// Returns only once the adapter holds exactly the given number of comments.
		waitForRows(list.adapter, rows);
		return list;
	}

	/** Opens the panel and puts the font bar's thumb at its far end: 特大. */
	private static void pickLargestFont(InfoArticleDetailActivity article) {
		article.findViewById(R.id.layout_info_article_detail_more).performClick();
		final RangeSeekbar bar = article.fonts_seekbar;
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getWidth() > 0;
			}
		});
		// A down event at x equal to the bar's width puts the thumb at its right end. The wait for
		// a width comes first because a zero-width bar would place the touch at 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 10, 0));
	}

	private static String body(InfoArticleDetailActivity article) {
		// The body is the last HTML that the WebView received through loadDataWithBaseURL, so font
		// sizes can be read from it.
		return shadowOf(article.webview_content).getLastLoadDataWithBaseURL().data;
	}

	public static String login(String what) {
		// Builds the login prompt with the feature name in the middle; for example, login("点赞") is
		// the prompt shown for liking.
		return "当前未登录，" + what + "功能需登录后方可使用，是否登录？";
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private JsonObject last(String key) {
		JsonArray list = state(server, key);
		// The newest entry that the server stored under key, read from a deep copy.
		return list.get(list.size() - 1).getAsJsonObject();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static FragmentInfo newsTab(MainActivity main) {
		main.findViewById(R.id.layout_main_radio_zixun).performClick();
		// Clicking the news radio shows the info fragment, which is then looked up by its
		// container id.
		return (FragmentInfo) main.getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_info);
	}

	private static void waitForTabs(final FragmentInfo info, String... names) {
		final List<String> expected = Arrays.asList(names);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				// Reads the strip labels in order; the wait ends only when they equal names
				// exactly, so both order and count matter.
				for (int i = 0; i < info.mRadioGroup_content.getChildCount(); i++) {
					shown.add(((TextView) info.mRadioGroup_content.getChildAt(i)).getText().toString());
				}
				return shown.equals(expected);
			}
		});
	}

	/** Taps tab i and waits for its page's rows. */
	private static InfoContentAdapter page(FragmentInfo info, int i, int rows) {
		// Clicks the tab, then idles so the pager switches. The page fragment at index i holds the
		// adapter whose rows are awaited.
		info.mRadioGroup_content.getChildAt(i).performClick();
		idle();
		InfoContentAdapter adapter = info.fragmentAdapter.list_fragments.get(i).info_contentadapter;
		waitForRows(adapter, rows);
		return adapter;
	}

	// ---- browse by channel, edit channels ----

	@Test
	public void guestBrowsesChannelsPageByPageAndEachRowKindOpensItsScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentInfo info = newsTab(main);
		waitForTabs(info, "头条", "本地", "视频", "图片");

		// 头条: articles newest first, the second carrying an ad, then the topic
		InfoContentAdapter first = page(info, 0, 4);
		assertEquals("城区新建三座口袋公园", text(row(first, 0), R.id.item_info_list_article_title_tv));
		row(first, 0).performClick();
		Intent article = nextStarted(main, InfoArticleDetailActivity.class);
		assertEquals("1", article.getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
		// The ad inside row 1 opens WebShowActivity with its address.
		row(first, 1).findViewById(R.id.item_info_list_ad_layout).performClick();
		assertEquals("http://www.example.com/", nextStarted(main, WebShowActivity.class)
				.getStringExtra("intent_string"));
		// Row 3 is the topic, which opens the topic list with id 1.
		row(first, 3).performClick();
		assertEquals("1", nextStarted(main, ZhuantiInfoListActivity.class).getStringExtra(IntentUtils.INTENT_ZHUANTI_ID));

		// a page holds 20 rows: pulling up asks for page 2, which is empty
		pullUp(info.fragmentAdapter.list_fragments.get(0).getView().findViewById(R.id.base_listview));
		AppTestSupport.waitForToast("没有更多数据了");
		// The empty page 2 leaves the four rows as they were.
		assertEquals(4, first.getCount());

		// Tabs follow the strip order, so index 3 is 图片 and index 2 is 视频. The picture set opens
		// the picture screen for mid 8, and the video row opens the article screen with detail
		// type 2.
		row(page(info, 3, 1), 0).performClick();
		assertEquals("8", nextStarted(main, InfoPictureShowActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
		row(page(info, 2, 2), 0).performClick();
		assertEquals("2", nextStarted(main, InfoArticleDetailActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_TYPE));

		// Editing channels needs a login, so a guest gets the login dialog.
		main.findViewById(R.id.ll_more_columns).performClick();
		AppTestSupport.dialog("当前未登录，编辑分类功能需登录后方可使用，是否登录？");
	}

	@Test
	public void memberReordersAndShowsChannelsAndTheStripReloadsInThatOrder() {
		// Logs in as a member so that the channel editor opens instead of the login prompt.
		AppTestSupport.login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentInfo info = newsTab(main);
		waitForTabs(info, "头条", "本地", "视频", "图片");

		main.findViewById(R.id.ll_more_columns).performClick();
		Intent editor = nextStarted(main, ChannelActivity.class);
		// The editor is built from the intent that main started, so it gets main's extras.
		final ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, editor).setup().get();
		GridView shown = (GridView) channels.findViewById(R.id.layout_channel_display_grid);
		GridView hidden = (GridView) channels.findViewById(R.id.layout_channel_hide_grid);
		waitForRows(hidden.getAdapter(), 2);
		hidden.performItemClick(null, 0, 0); // shows 生活 at the end
		shown.getOnItemLongClickListener().onItemLongClick(shown, null, 4, 0); // one place forward
		shown.performItemClick(null, 0, 0); // hides 头条
		// Back closes the editor with RESULT_OK. The result is then passed to main through
		// receiveResult with the same intent.
		channels.onBackPressed();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());

		shadowOf(main).receiveResult(editor, Activity.RESULT_OK, null);
		// The strip reloads in the edited order: 头条 is hidden, and 生活 sits one place before 图片.
		waitForTabs(info, "本地", "视频", "生活", "图片");
		// The third tab is now 生活, and its single row is checked.
		assertEquals("本周菜价平稳", text(row(page(info, 2, 1), 0), R.id.item_info_list_article_title_tv));
	}

	@Test
	public void aChannelListThatFailedThenASearchResultLeavesTheNewsTabAsItIs() {
		AppTestSupport.storeUser("1", "13800000001", "x"); // a login the server no longer knows
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentInfo info = newsTab(main);
		// The channel request, made with a login the server rejects, is allowed to finish before
		// search is opened and its result is returned.
		AppTestSupport.waitForNetwork();
		main.findViewById(R.id.layout_fragment_info_search).performClick();
		shadowOf(main).receiveResult(nextStarted(main, InfoSearchActivity.class), Activity.RESULT_OK, null);
		// Neither the failed list nor the search result adds tabs to the strip.
		assertEquals(0, info.mRadioGroup_content.getChildCount());
	}

	@Test
	public void aNewsTabLeftBeforeItsChannelsArriveIsLeftAlone() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentInfo info = newsTab(main.get());
		waitForTabs(info, "头条", "本地", "视频", "图片");
		synchronized (server) { // channels edited, and the screen left before the list comes again
			// The result starts a reload, and the activity is destroyed before the server lock is
			// released.
			info.onActivityResult(IntentUtils.REQUEST_CODE_INFO_TITLE, Activity.RESULT_OK, null);
			main.pause().stop().destroy();
		}
		AppTestSupport.waitForNetwork(); // the list reaches a fragment no longer attached
	}

	@Test
	public void aLaterLoginLeavesAGoneNewsTabsPagesAlone() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentInfo info = newsTab(main.get());
		waitForTabs(info, "头条", "本地", "视频", "图片");
		// Moves to page 2 before the screen is destroyed; the pager must still be on that page
		// after a later login and network wait.
		page(info, 2, 2);
		ViewPager pager = (ViewPager) info.getView().findViewById(R.id.mViewPager);
		main.pause().stop().destroy();
		AppTestSupport.login("13800000001", "123456");
		AppTestSupport.waitForNetwork();
		assertEquals(2, pager.getCurrentItem());
	}

	// ---- article, video, pictures, topic, error report ----

	@Test
	public void articleShowsItsTextAndTheFontBarResizesItForLaterArticlesToo() {
		Activity host = host();
		InfoArticleDetailActivity article = openArticle(host, "1", "1");
		assertEquals("城区新建三座口袋公园", article.tv_title.getText().toString());
		assertEquals("市新闻网", article.tv_source.getText().toString());
		// The date is compared with DateUtils' own formatting of the same timestamp and format
		// argument, not with a fixed string.
		assertEquals(DateUtils.dateToString("1734307200", 101), article.tv_date.getText().toString());
		assertEquals("2跟帖", article.tv_commentsnums.getText().toString());
		// The default body size is 15px. The body is also the assertion message, so a failure
		// prints the HTML.
		assertTrue(body(article), body(article).contains("font-size:15px") && body(article).contains("本月对市民开放"));

		pickLargestFont(article);
		// The far end of the font bar gives 25px.
		assertTrue(body(article).contains("font-size:25px"));
		article.findViewById(R.id.layout_info_article_detail_share).performClick(); // the share stand-in shows nothing
		article.findViewById(R.id.layout_info_article_detail_comments_nums_layout).performClick();
		assertEquals("1", nextStarted(article, InfoCommentsListActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));

		// An article opened later still shows 25px, so the chosen size outlives the screen where
		// it was picked.
		assertTrue(body(openArticle(host, "2", "1")).contains("font-size:25px"));
	}

	@Test
	public void theFontBarOnAnArticleThatFailedToLoadSetsTheSizeForTheNext() {
		Activity host = host();
		IntentUtils.intent2InfoDetail(host, "99", "1", "", "");
		InfoArticleDetailActivity missing = open(host, InfoArticleDetailActivity.class);
		// Article 99 is not on the server. The toast shows, yet the font bar still sets the size
		// that the next article uses.
		AppTestSupport.waitForToast("该资讯不存在");
		pickLargestFont(missing);
		assertTrue(body(openArticle(host, "2", "1")).contains("font-size:25px"));
	}

	@Test
	public void videoArticlePlaysItsPathAndItsCommentButtonOpensThatArticlesComments() {
		InfoArticleDetailActivity article = openArticle(host(), "6", "2");
		// A type 2 article shows info_image, and clicking it opens the video player.
		assertEquals(View.VISIBLE, article.info_image.getVisibility());
		article.info_image.performClick();
		VideoPlayActivity video = open(article, VideoPlayActivity.class);
		assertEquals("航拍滨海湿地", text(video.getWindow().getDecorView(), R.id.titlebar_title));
		// The video path is the server address followed by the article's file path.
		assertEquals(server.url() + "/files/video/a6.mp4",
				shadowOf((VideoView) video.findViewById(R.id.videoview)).getVideoPath());
		video.findViewById(R.id.play_video_btn_share).performClick();
		video.findViewById(R.id.play_video_btn_comment).performClick();
		assertEquals("6", nextStarted(video, InfoCommentsListActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
	}

	@Test
	public void aVideoLeftAfterItPreparedTicksNoMore() throws Exception {
		InfoArticleDetailActivity article = openArticle(host(), "6", "2");
		article.info_image.performClick();
		ActivityController<VideoPlayActivity> video = Robolectric.buildActivity(VideoPlayActivity.class,
				nextStarted(article, VideoPlayActivity.class)).setup();
		// Calls the VideoView's prepared listener by hand with a new MediaPlayer, so the screen
		// acts as if its video were ready.
		shadowOf((VideoView) video.get().findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(new MediaPlayer());
		video.pause().stop().destroy();
		Thread.sleep(1500); // the progress tick comes each second while its timer runs
		Field handler = VideoPlayActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		// The private mHandler must have no message with what value 1 queued after the screen was
		// destroyed and a tick's time has passed.
		assertFalse(((Handler) handler.get(video.get())).hasMessages(1));
	}

	@Test
	public void pictureSetPagesWithCaptionsAndSavesThePictureShown() {
		Activity host = host();
		IntentUtils.intent2InfoPicActivity(host, "8", "初雪中的湿地公园", "files/pic/a8.png");
		InfoPictureShowActivity pictures = open(host, InfoPictureShowActivity.class);
		// The page label starts at 1/3, and the first caption and the comment count load with it.
		waitForText(pictures, R.id.layout_info_picture_detail_bottom_percent, "1/3");
		assertEquals("雪后的栈道", pictures.tv_text_content.getText().toString());
		assertEquals("评论(0)", pictures.tv_text_comments_num.getText().toString());

		pictures.viewPager.setCurrentItem(1);
		assertEquals("2/3", pictures.tv_text_index.getText().toString());
		assertEquals("湖面薄冰", pictures.tv_text_content.getText().toString());
		final View download = pictures.findViewById(R.id.layout_info_picture_detail_bottom_download);
		download.performClick(); // the picture has not come yet
		assertEquals("图片尚未加载完成，请稍候再试", ShadowToast.getTextOfLatestToast());
		// Clicks inside the poll until the picture has arrived and the save toast appears.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				download.performClick();
				return ShadowToast.getTextOfLatestToast().startsWith("图片已成功保存到");
			}
		});
		// The saved file is named after the second picture, a8-2.png.
		assertTrue(PhotoUtils.getPhotoFile("a8-2.png").isFile());
		pictures.findViewById(R.id.layout_info_picture_detail_bottom_comment).performClick();
		assertEquals("8", nextStarted(pictures, InfoCommentsListActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
	}

	@Test
	public void aPictureWithNoAddressIsLeftOutOfTheSet() {
		synchronized (server) {
			// Blanks the first picture address of the article at index 7. The set then counts two
			// pages and opens on the caption of the former second picture.
			server.data().getAsJsonArray("articles").get(7).getAsJsonObject().getAsJsonArray("pics").set(0, new JsonPrimitive(""));
		}
		Activity host = host();
		IntentUtils.intent2InfoPicActivity(host, "8", "初雪中的湿地公园", "files/pic/a8.png");
		InfoPictureShowActivity pictures = open(host, InfoPictureShowActivity.class);
		waitForText(pictures, R.id.layout_info_picture_detail_bottom_percent, "1/2");
		assertEquals("湖面薄冰", pictures.tv_text_content.getText().toString());
	}

	@Test
	public void aPictureSetThatFailedToLoadStillSharesAndSavesNothing() {
		Activity host = host();
		// Id 99 fails to load. Share and download must still run, and download reports that the
		// picture has not loaded.
		IntentUtils.intent2InfoPicActivity(host, "99", "", "");
		InfoPictureShowActivity pictures = open(host, InfoPictureShowActivity.class);
		AppTestSupport.waitForNetwork();
		pictures.findViewById(R.id.layout_info_picture_detail_bottom_share).performClick();
		pictures.findViewById(R.id.layout_info_picture_detail_bottom_download).performClick();
		assertEquals("图片尚未加载完成，请稍候再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topicListsItsArticlesAndOpensThem() {
		Activity host = host();
		IntentUtils.intent2ZhuantiInfoList(host, "1", "冬季供暖专题");
		ZhuantiInfoListActivity topic = open(host, ZhuantiInfoListActivity.class);
		// Topic 1 lists two articles, and row 1 opens article 3.
		waitForRows(topic.info_contentadapter, 2);
		assertEquals("本周菜价平稳", text(row(topic.info_contentadapter, 0), R.id.item_info_list_article_title_tv));
		row(topic.info_contentadapter, 1).performClick();
		assertEquals("3", nextStarted(topic, InfoArticleDetailActivity.class).getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
	}

	@Test
	public void articleErrorReportSendsTheTickedReasonsAndText() {
		InfoArticleDetailActivity article = openArticle(host(), "1", "1");
		article.findViewById(R.id.layout_info_article_detail_more).performClick();
		article.findViewById(R.id.act_info_baocuo_error_layout).performClick();
		InfoArticleErrorActivity error = open(article, InfoArticleErrorActivity.class);
		error.findViewById(R.id.layout_error_checkbox_gg_layout).performClick();
		error.findViewById(R.id.layout_error_checkbox_qt_layout).performClick();
		type(error, R.id.layout_artice_error_edt, "图片与内容不符");
		error.findViewById(R.id.layout_artice_error_submit).performClick();
		AppTestSupport.waitForToast("提交成功，感谢您的反馈");
		assertTrue(error.isFinishing());
		JsonObject bug = last("bugs");
		assertEquals("1", bug.get("mid").getAsString());
		// The two ticked reasons, 广告 and 其它, are sent in this text form together with their ids.
		assertEquals("[{bug_id:1,bug_name:广告},{bug_id:2,bug_name:其它}]", bug.get("reasons").getAsString());
		assertEquals("图片与内容不符", bug.get("content").getAsString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void screensOpenedWithoutTheirIdSayTheDataIsWrong() {
		// Each screen is built with no intent extras and must show its own error toast.
		Object[][] checks = { { InfoArticleDetailActivity.class, "参数错误!请重试!" },
				{ InfoCommentsListActivity.class, "数据错误!" }, { InfoArticleErrorActivity.class, "数据错误请重试!" },
				{ VideoPlayActivity.class, "传入的数据错误，请稍后重试" } };
		for (Object[] check : checks) {
			Robolectric.buildActivity((Class<? extends Activity>) check[0]).setup();
			// The latest toast is read right after each setup, so each entry checks the toast that
			// its own screen showed.
			assertEquals(check[1], ShadowToast.getTextOfLatestToast());
		}
	}

	// ---- search ----

	@Test
	public void searchShowsTheHistoryATapSearchesItAndTypedWordsAreRecorded() {
		AppTestSupport.login("13800000001", "123456");
		InfoSearchActivity search = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
		// The member's stored history has one entry, shown as a row; tapping it searches that
		// word.
		waitForRows(search.historyAdapter, 1);
		assertEquals(View.VISIBLE, search.layout_history.getVisibility());
		row(search.historyAdapter, 0).performClick(); // 地铁
		waitForRows(search.info_contentadapter, 1);
		assertEquals("地铁二号线进入试运行", text(row(search.info_contentadapter, 0), R.id.item_info_list_article_title_tv));

		search.edt_search.setText("供暖");
		// onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
		// would.
		search.edt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(search.info_contentadapter, 2);
		search.edt_search.setText("");
		// An empty query only gives the toast. The history then holds two rows with 供暖 first, so
		// neither the empty query nor the tapped history word added an entry.
		search.edt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		waitForRows(search.historyAdapter, 2);
		assertEquals("供暖", ((TextView) row(search.historyAdapter, 0)).getText().toString());
	}

	@Test
	public void guestSearchAsksToLogInShowsNoHistoryAndRecordsNothing() {
		InfoSearchActivity search = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
		// A guest is asked to log in for the history as soon as the screen opens.
		AppTestSupport.dialog(login("搜索历史"));
		search.edt_search.setText("地铁");
		search.edt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(search.info_contentadapter, 1);
		assertEquals(0, search.historyAdapter.getCount());
		// The guest's search still lists results, but the stored searches stay at one entry, so
		// nothing was recorded for the guest.
		assertEquals(1, state(server, "searches").size());
	}

	// ---- comments ----

	@Test
	public void commentsShowNewestFirstWithTheCommentRepliedToQuoted() {
		InfoCommentsListActivity list = openComments("1", 2);
		View reply = row(list.adapter, 0);
		assertEquals("小明", text(reply, R.id.act_info_comment_main_name_tv));
		assertEquals("离我家很近，期待开放。", text(reply, R.id.act_info_comment_main_comment_tv));
		// Row 0 is the reply and shows the quoted comment with its like count of 1; row 1 has no
		// quote.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.act_info_comment_main_second_layout).getVisibility());
		assertEquals("公园建得真好，周末带孩子去看看。", text(reply, R.id.act_info_comment_second_comment_tv));
		assertEquals("1", text(reply, R.id.act_info_comment_second_dianzan_tv));
		assertEquals(View.GONE, row(list.adapter, 1).findViewById(R.id.act_info_comment_main_second_layout).getVisibility());
	}

	@Test
	public void memberCommentsOnAnArticleAndRepliesToAComment() {
		AppTestSupport.login("13800000001", "123456");
		InfoArticleDetailActivity article = openArticle(host(), "1", "1");
		article.findViewById(R.id.layout_info_article_writecomments).performClick();
		article.findViewById(R.id.act_info_comment_send).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		type(article, R.id.act_info_comment_content_edt, "支持！");
		article.findViewById(R.id.act_info_comment_send).performClick();
		AppTestSupport.waitForToast("评论成功");
		// The count label rises from 2跟帖 to 3跟帖 once the comment is stored.
		waitForText(article, R.id.layout_info_article_detail_comments_nums_tv, "3跟帖");

		article.findViewById(R.id.layout_info_article_detail_comments_nums_layout).performClick();
		InfoCommentsListActivity list = open(article, InfoCommentsListActivity.class);
		waitForRows(list.adapter, 3);
		row(list.adapter, 0).findViewById(R.id.act_info_comment_main_layout).performLongClick();
		assertEquals(View.GONE, list.tv_reply_reply.getVisibility()); // no reply to one's own comment
		// Row 2 is another user's comment. Replying to it stores a comment with parent 1 on
		// article 1, and the new row at the top shows that quote.
		row(list.adapter, 2).findViewById(R.id.act_info_comment_main_layout).performLongClick();
		list.tv_reply_reply.performClick();
		type(list, R.id.act_info_comment_content_edt, "同感");
		list.tv_pop_send.performClick();
		waitForRows(list.adapter, 4);
		assertEquals("公园建得真好，周末带孩子去看看。", text(row(list.adapter, 0), R.id.act_info_comment_second_comment_tv));
		JsonObject reply = last("comments");
		assertEquals("1", reply.get("parent").getAsString());
		assertEquals("1", reply.get("mid").getAsString());

		// a reply begun and closed with back: the next comment is on the article
		row(list.adapter, 3).findViewById(R.id.act_info_comment_main_layout).performLongClick();
		list.tv_reply_reply.performClick();
		list.onBackPressed();
		list.findViewById(R.id.layout_comments_list_writecomments).performClick();
		type(list, R.id.act_info_comment_content_edt, "顶");
		list.tv_pop_send.performClick();
		waitForRows(list.adapter, 5);
		// The parent is empty, so the reply closed with back was not carried into this comment.
		assertEquals("", last("comments").get("parent").getAsString());
	}

	@Test
	public void memberLikesACommentOnce() {
		AppTestSupport.login("13800000001", "123456");
		final InfoCommentsListActivity list = openComments("1", 2);
		// The first tap raises row 1's like count to 2. The second tap must leave the stored likes
		// as the same two-entry list.
		row(list.adapter, 1).findViewById(R.id.act_info_comment_main_dianzan_layout).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(text(row(list.adapter, 1), R.id.act_info_comment_main_dianzan_tv));
			}
		});
		row(list.adapter, 1).findViewById(R.id.act_info_comment_main_dianzan_layout).performClick();
		waitForLoading();
		// Row 1 of the newest-first list is the first stored comment, so its likes are read from
		// index 0.
		assertEquals("[\"2\",\"1\"]", state(server, "comments").get(0).getAsJsonObject().get("likes").toString());
	}

	@Test
	public void memberReportsACommentWithAReason() {
		AppTestSupport.login("13800000001", "123456");
		InfoCommentsListActivity list = openComments("1", 2);
		row(list.adapter, 1).findViewById(R.id.act_info_comment_main_layout).performLongClick();
		list.tv_reply_report.performClick();
		list.tv_report_dygj.performClick();
		AppTestSupport.waitForToast("举报成功，我们会尽快处理");
		JsonObject report = last("reports");
		// upid 1 is the reported comment, and the reason is the 地域攻击 option picked through
		// tv_report_dygj.
		assertEquals("1", report.get("upid").getAsString());
		assertEquals("地域攻击", report.get("reason").getAsString());
	}

	@Test
	public void aCommentCopiesToTheClipboard() {
		InfoCommentsListActivity list = openComments("1", 2);
		row(list.adapter, 1).findViewById(R.id.act_info_comment_main_layout).performLongClick();
		list.tv_reply_copy.performClick();
		assertEquals("已复制内容至剪切板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts row 1's comment text on the clipboard.
		assertEquals("公园建得真好，周末带孩子去看看。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void guestsGetTheLoginDialogForWritingReplyingLikingAndReporting() {
		InfoCommentsListActivity list = openComments("1", 2);
		// Each guest action shows the login dialog naming that action, so every dialog text is
		// checked in turn.
		list.findViewById(R.id.layout_comments_list_writecomments).performClick();
		AppTestSupport.dialog(login("写跟帖"));
		row(list.adapter, 1).findViewById(R.id.act_info_comment_main_dianzan_layout).performClick();
		AppTestSupport.dialog(login("点赞"));
		row(list.adapter, 1).findViewById(R.id.act_info_comment_main_layout).performLongClick();
		list.tv_reply_reply.performClick();
		AppTestSupport.dialog(login("回复"));
		list.tv_reply_report.performClick();
		// Reporting asks for a reason before the login dialog shows.
		list.tv_report_yxzp.performClick();
		AppTestSupport.dialog(login("举报评论"));
	}
}
