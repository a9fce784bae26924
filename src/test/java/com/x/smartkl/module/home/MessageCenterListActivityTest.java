/*
 * Tests the message centre list opened from the home tab's message button. It checks row order and
 * titles by message type, grey text for read rows, marking one message or all of them read on the
 * server, a news message opening its comments, a push reload, and the guest's empty state. The
 * helpers poll instead of sleeping: rows waits until the list holds exactly the given number of
 * rows, and waitRead waits until the stub server has the given send ids marked read.
 */
package com.x.smartkl.module.home;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.text;
import static com.x.smartkl.HomeTestSupport.all;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.info.InfoCommentsListActivity;
import com.x.smartkl.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterListActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	/** Opens the message centre from the home tab's message button. */
	private static MessageCenterListActivity openFromHome() throws Exception {
		return HomeTestSupport.openFrom(R.id.layout_main_radio_home_new, R.id.layout_fragment_home_msg_layout);
	}

	/** The rows once the list shows count of them. */
	private static List<View> rows(final MessageCenterListActivity list, final int count) {
		// Polls until the row count equals count exactly, so a list with more or fewer rows keeps
		// the wait going. The rows are looked up once more after the wait and returned.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return all(list.findViewById(R.id.base_listview), R.id.item_msg_center_layout).size() == count;
			}
		});
		return all(list.findViewById(R.id.base_listview), R.id.item_msg_center_layout);
	}

	/** Waits until the server has the messages marked read. */
	private void waitRead(final String... sendIds) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int read = 0;
				synchronized (server) {
					for (JsonElement e : server.data().getAsJsonArray("messages")) {
						JsonObject m = e.getAsJsonObject();
						// A message counts when its send_id is one of sendIds and its is_read is
						// 1. The wait ends when that count equals the number of ids passed; for
						// example, waitRead("1", "2", "4") needs three.
						if (Arrays.asList(sendIds).contains(m.get("send_id").getAsString()) && "1".equals(m.get("is_read").getAsString())) {
							read++;
						}
					}
				}
				return read == sendIds.length;
			}
		});
	}

	/**
	 * Read state shows as the content text colour: gray_light for read rows and black_title for
	 * unread ones.
	 */
	private static int colour(View row) {
		return ((TextView) row.findViewById(R.id.item_msg_center_content)).getCurrentTextColor();
	}

	@Test
	public void memberReadsMarksOneOrAllReadOpensNewsCommentsAndPushReloads() throws Exception {
		HomeTestSupport.member();
		// All of uid 1's messages start unread, and then send_id 1 is set read, which gives the
		// mix the rows are checked against.
		HomeTestSupport.set("messages", "uid", "1", "is_read", "0");
		HomeTestSupport.set("messages", "send_id", "1", "is_read", "1");
		final MessageCenterListActivity list = openFromHome();
		final int grey = list.getResources().getColor(R.color.gray_light);
		int black = list.getResources().getColor(R.color.black_title);

		// newest first: 资讯 4 (unread), 社区 2 (unread), 系统 1 (read, grey)
		List<View> rows = rows(list, 3);
		assertEquals("资讯消息", text(rows.get(0), R.id.item_msg_center_title_tv));
		assertEquals("社区消息", text(rows.get(1), R.id.item_msg_center_title_tv));
		assertEquals("系统消息", text(rows.get(2), R.id.item_msg_center_title_tv));
		assertEquals(black, colour(rows.get(1)));
		assertEquals(grey, colour(rows.get(2)));

		// Tapping the unread 社区 row marks it read on the server and turns it grey. rows is called
		// again inside the poll because the list may rebuild its views.
		rows.get(1).performClick();
		waitRead("2");
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return colour(rows(list, 3).get(1)) == grey;
			}
		});

		// The 资讯 row opens the comments of info 1 and marks message 4 read.
		rows(list, 3).get(0).performClick();
		Intent comments = nextStarted(list);
		assertEquals(InfoCommentsListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID));
		waitRead("4");

		// Everything is set unread again so that mark-all has work to do. The right title button
		// asks for confirmation before acting.
		HomeTestSupport.set("messages", "uid", "1", "is_read", "0");
		list.findViewById(R.id.layout_titlebar_right_btn).performClick();
		AppTestSupport.confirm("是否将所有消息设为已读?");
		waitRead("1", "2", "4");

		// a push broadcast reloads the list
		JsonObject pushed = JsonParser.parseString("{'send_id':'99','uid':'1','send_type_id':'3','send_content':'订单已发货',"
				+ "'add_time':'12月16日 12:00','is_read':'0'}").getAsJsonObject();
		synchronized (server) {
			server.data().getAsJsonArray("messages").add(pushed);
		}
		try {
			list.sendBroadcast(new Intent("android.intent.action.MY_BROADCAST").putExtra("broad_rec", "got push msg"));
			assertEquals("商场消息", text(rows(list, 4).get(0), R.id.item_msg_center_title_tv));
		} finally {
			synchronized (server) {
				// Removed in finally, so the pushed message does not stay in the server data if an
				// assertion fails.
				server.data().getAsJsonArray("messages").remove(pushed);
			}
		}
	}

	@Test
	public void guestSeesNoMessagesAndNoMarkAllButton() throws Exception {
		// No member() call, so the list is opened as a guest: the empty view shows 暂无消息 and the
		// mark-all button stays GONE.
		final MessageCenterListActivity list = openFromHome();
		AppTestSupport.waitShown(list.findViewById(R.id.layout_base_listview_null_layout));
		assertEquals("暂无消息", text(list.findViewById(R.id.layout_base_listview_null_layout), R.id.layout_base_listview_null_tv));
		assertEquals(View.GONE, list.findViewById(R.id.layout_titlebar_right_btn).getVisibility());
	}
}
