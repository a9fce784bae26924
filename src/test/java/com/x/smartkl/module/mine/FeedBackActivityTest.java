/*
 * Robolectric tests for the feedback form. Each test resets the stub server, drives the form with
 * clicks and canned activity results, and then reads the server's stored "feedbacks" array under
 * the server's lock to see what was submitted. A picture is added through addPicture, which taps
 * the visible add tile and hands off to pickAndCrop; pickAndCrop answers the chooser dialog, then
 * the album pick, then the crop, in that order. cells idles the main looper before it counts the
 * grid's image cells, and the asserted counts run one above the number of pictures held. TwoGrids
 * subclasses the form to seed a second picture grid.
 */
package com.x.smartkl.module.mine;

import static com.x.smartkl.HomeTestSupport.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.entity.ImgEntity;
import com.x.smartkl.module.touchimage.PictureShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		// The server returned by reset is the one whose data the submission checks read.
		server = AppTestSupport.reset();
	}

	private static List<View> cells(FeedBackActivity feedback) {
		// Idling the main looper runs any posted grid updates, so the count reflects the latest
		// added or removed picture.
		shadowOf(Looper.getMainLooper()).idle();
		return all(feedback.findViewById(R.id.layout_feedback_grid), R.id.item_examine_img);
	}

	/** Taps the add tile, picks a picture from the album and returns the cropped one, as the system apps would. */
	private static void addPicture(FeedBackActivity feedback) {
		// Only a visible add view is clicked, so add views hidden inside cells are skipped.
		for (View add : all(feedback.findViewById(R.id.layout_feedback_grid), R.id.item_examine_img_add)) {
			if (add.getVisibility() == View.VISIBLE) {
				add.performClick();
			}
		}
		pickAndCrop(feedback);
	}

	private static void pickAndCrop(FeedBackActivity feedback) {
		// Item 1 of the chooser is the album entry, which the next assertion proves by expecting
		// an ACTION_PICK intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked content Uri makes the form start the crop request checked next, so the pick
		// must be answered before the crop is read.
		shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries an 8x8 bitmap in the "data" extra, and the form takes this as
		// the new picture.
		shadowOf(feedback).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void memberSendsCategoryTextAndAPictureAsMultipart() throws Exception {
		// The test submits as a member, and the stored record's uid is asserted as "1" below.
		HomeTestSupport.member();
		FeedBackActivity feedback = HomeTestSupport.openFrom(R.id.layout_main_radio_wode, R.id.layout_fragment_mine_yjfk_layout);

		// Tapping this category layout sets the type_name that is asserted on the stored record.
		feedback.findViewById(R.id.layout_feedback_check_gnjy_layout).performClick();
		((EditText) feedback.findViewById(R.id.layout_feedback_edt)).setText("希望增加夜间模式");
		addPicture(feedback);
		List<View> cells = cells(feedback);
		// One picture plus the add cell gives two cells.
		assertEquals(2, cells.size());

		// the picture opens in the picture viewer
		cells.get(0).performClick();
		PictureShowActivity viewer = HomeTestSupport.open(AppTestSupport.nextStarted(feedback));
		// The viewer's title "1/1" means the first of one picture.
		assertEquals("1/1", AppTestSupport.text(viewer.getWindow().getDecorView(), R.id.layout_titlebar_title));

		// The count of existing feedbacks is taken before submitting (0 when the key is missing),
		// so the new record is found at index sent whatever data the server starts with.
		final int sent;
		synchronized (server) {
			sent = server.data().has("feedbacks") ? server.data().getAsJsonArray("feedbacks").size() : 0;
		}
		feedback.findViewById(R.id.layout_feedback_submit_btn).performClick();
		// Submission goes over the network, so the test polls for the success toast before it
		// checks that the form has closed.
		AppTestSupport.waitForToast("感谢您的反馈，我们会尽快处理");
		assertTrue(feedback.isFinishing());
		synchronized (server) {
			JsonArray all = server.data().getAsJsonArray("feedbacks");
			assertEquals(sent + 1, all.size());
			JsonObject f = all.get(sent).getAsJsonObject();
			assertEquals("1", f.get("uid").getAsString());
			assertEquals("功能建议", f.get("type_name").getAsString());
			assertEquals("希望增加夜间模式", f.get("content").getAsString());
			// The single attached picture arrives as one entry in pics.
			assertEquals(1, f.getAsJsonArray("pics").size());
		}
	}

	@Test
	public void aRemovedPictureIsNotSentNorLeftUnsentAndLeavingWithContentAsksFirst() {
		// The form is built directly instead of being opened from the Mine tab.
		FeedBackActivity empty = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		addPicture(empty);
		assertEquals(2, cells(empty).size());
		// Removing the only picture leaves the form empty, so back finishes at once without a
		// prompt.
		all(empty.findViewById(R.id.layout_feedback_grid), R.id.item_examine_cancel).get(0).performClick();
		empty.onBackPressed();
		assertTrue(empty.isFinishing());

		FeedBackActivity asks = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) asks.findViewById(R.id.layout_feedback_edt)).setText("内容");
		// With text entered, the title-bar back keeps the form open until the confirmation dialog
		// is accepted.
		asks.findViewById(R.id.layout_titlebar_back).performClick();
		assertFalse(asks.isFinishing());
		AppTestSupport.confirm("您还有未提交的内容，退出此界面将失去未提交的内容");
		assertTrue(asks.isFinishing());

		// two pictures, one removed: only the one left in the grid is sent
		HomeTestSupport.member();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		addPicture(feedback);
		addPicture(feedback);
		// Two pictures plus the add cell give three cells. After the first cancel, two cells
		// remain and only one picture is left to send.
		assertEquals(3, cells(feedback).size());
		all(feedback.findViewById(R.id.layout_feedback_grid), R.id.item_examine_cancel).get(0).performClick();
		assertEquals(2, cells(feedback).size());
		feedback.findViewById(R.id.layout_feedback_submit_btn).performClick();
		AppTestSupport.waitForToast("感谢您的反馈，我们会尽快处理");
		synchronized (server) {
			JsonArray all = server.data().getAsJsonArray("feedbacks");
			// The newest stored feedback is this submission, and one entry in pics shows the
			// removed picture was not uploaded.
			assertEquals(1, all.get(all.size() - 1).getAsJsonObject().getAsJsonArray("pics").size());
		}
	}

	/** A form with the second picture grid too, which starts with one picture from the server. */
	public static class TwoGrids extends FeedBackActivity {
		/**
		 * The picture is served by the stub server, so the grid's image URL can be compared with
		 * it exactly.
		 */
		static final String PIC = AppTestSupport.server().url() + "/files/pic/boot.png";
		GridView grid2;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// super.onCreate runs first. The inherited gridView2 is then pointed at a new grid
			// before initPicList2, and grid2 keeps a reference so the test can reach its adapter.
			gridView2 = grid2 = new GridView(this);
			ArrayList<ImgEntity> pics = new ArrayList<ImgEntity>();
			pics.add(new ImgEntity("7", PIC));
			initPicList2(pics);
		}
	}

	@Test
	public void theSecondGridShowsItsServerPictureAndTakesThePictureItsAddButtonAsksFor() {
		TwoGrids form = Robolectric.buildActivity(TwoGrids.class).setup().get();
		ListAdapter second = form.grid2.getAdapter();
		// Position 0 of the second grid shows the seeded server picture. Position 1 holds its add
		// tile.
		assertEquals(TwoGrids.PIC, ((NetworkImageView) second.getView(0, null, form.grid2)
				.findViewById(R.id.item_examine_img)).getImageURL());
		second.getView(1, null, form.grid2).findViewById(R.id.item_examine_img_add).performClick();
		pickAndCrop(form);
		// Three entries: the seeded picture, the picked one and the add tile. The first grid still
		// has only its add cell, so the pick landed in the second grid.
		assertEquals(3, second.getCount());
		assertEquals(1, cells(form).size());
	}
}
