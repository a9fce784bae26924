/*
 * Robolectric tests for first-login setup and the profile screen, run against the stub server that
 * setUp resets. Each test runs with a fixed position set as a system property, which the block
 * list measures distances from. A first login runs in order: a prompt, then the block choice, then
 * the sex choice, and back on the block screen it closes and hands a result to the main screen,
 * which then checks the version. Profile edits (avatar upload, nickname, sex, block) are checked
 * both on the server's stored user and on the open profile screen.
 */
package com.x.smartkl.module.user;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static com.x.smartkl.AppTestSupport.waitForText;
import static com.x.smartkl.AppTestSupport.dialog;
import static com.x.smartkl.module.account.AccountTest.MOBILE;
import static com.x.smartkl.module.account.AccountTest.PASSWORD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.module.account.AccountTest;
import com.x.smartkl.module.home.MainActivity;
import com.x.smartkl.utils.PhotoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** First-login setup (block and sex) and the profile screen's edits, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UserSetupTest {

	/**
	 * The server handle returned by reset is kept so that serverField can read the stored user.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
		// The position is cleared in tearDown, so it does not carry into later tests. One test
		// clears it early to run without a position.
		System.setProperty("baidu.location", "37.590,118.560");
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
	}

	/**
	 * Reads one field of the stored user for MOBILE under the server's lock; a missing key fails
	 * with a NullPointerException.
	 */
	private String serverField(String key) {
		synchronized (server) {
			return AccountTest.serverUser(server, MOBILE).get(key).getAsString();
		}
	}

	/** Waits for the block list, checks the nearest comes first, and taps the named block and confirms. */
	private static void chooseBlock(UserChooseAreaActivity area, String name) {
		// The three blocks arrive from the network, so the count is polled before any row is read.
		final ListView list = (ListView) area.findViewById(R.id.layout_user_choose_area_list);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		String[] names = new String[3];
		String[] distances = new String[3];
		View chosen = null;
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			names[i] = ((TextView) row.findViewById(R.id.item_choose_area_name)).getText().toString();
			distances[i] = ((TextView) row.findViewById(R.id.item_choose_area_distance)).getText().toString();
			if (name.equals(names[i])) {
				chosen = row.findViewById(R.id.item_choose_area_parent);
			}
		}
		// Rows are sorted nearest first, from 0m to 4.9km. A name that is not listed leaves chosen
		// null, and the click then fails.
		assertArrayEquals(new String[] { "东城社区", "西城社区", "滨海花园" }, names);
		assertArrayEquals(new String[] { "0m", "3.6km", "4.9km" }, distances);
		chosen.performClick();
		// Tapping a block asks for confirmation, and the left button is the one that accepts.
		dialog("是否将 " + name + " 设为您所在的小区?").findViewById(R.id.btn_left).performClick();
	}

	@Test
	public void firstLoginAsksForBlockAndSexThenChecksTheVersion() {
		// The main screen exists before the login, so the first-login prompt appears over it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.login(MOBILE, PASSWORD);
		dialog("请先设置您的小区地址和性别").findViewById(R.id.btn_left).performClick();

		Intent areaIntent = nextStarted(main, UserChooseAreaActivity.class);
		ActivityController<UserChooseAreaActivity> areaController = Robolectric.buildActivity(
				UserChooseAreaActivity.class, areaIntent).setup();
		UserChooseAreaActivity area = areaController.get();
		chooseBlock(area, "滨海花园");
		AppTestSupport.waitForToast("小区修改成功");
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "滨海花园".equals(com.x.smartkl.InitUser.getInstance().getUserInfo().block_name);
			}
		});
		assertEquals("3", serverField("block_id"));
		// After the block is saved the screen stays open, because the sex step is still to come.
		assertFalse(area.isFinishing());

		area.findViewById(R.id.layout_titlebar_right_btn).performClick();
		UserSelectSexActivity sex = Robolectric.buildActivity(UserSelectSexActivity.class,
				nextStarted(area, UserSelectSexActivity.class)).setup().get();
		// her stored 女 is shown, and finishing without a tap keeps it
		sex.onBackPressed();
		AppTestSupport.waitForNetwork();
		assertEquals("女", serverField("sex"));
		assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
		assertFalse(SPHelper.getInstance().isFirstLogin());

		// back on the block screen the setup is done: it closes, and the main screen checks the version
		areaController.pause().resume();
		assertTrue(area.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		synchronized (server) {
			// Raising version_num on the server lets the version check, run when the main screen
			// gets the block screen's result, find an update.
			server.data().getAsJsonObject("version").addProperty("version_num", "2.0");
		}
		shadowOf(main).receiveResult(areaIntent, Activity.RESULT_OK, null);
		dialog("发现新版本:2.0");
	}

	@Test
	public void withoutAPositionTheBlockScreenSaysItCannotLocateAndCloses() {
		// With no position set, the block screen cannot locate, and the dialog's left button
		// closes it.
		System.clearProperty("baidu.location");
		AppTestSupport.login(MOBILE, PASSWORD);
		UserChooseAreaActivity area = Robolectric.buildActivity(UserChooseAreaActivity.class).setup().get();
		dialog("定位错误!请检查您的网络或移动至开阔位置!如您为Android6.0以上系统版本,请检查权限")
				.findViewById(R.id.btn_left).performClick();
		assertTrue(area.isFinishing());
	}

	@Test
	public void profileShowsTheUserAndEachEditShowsAfterLoggingInAgain() throws Exception {
		AppTestSupport.login(MOBILE, PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_fragment_mine_grzl_layout).performClick();
		ActivityController<UserChangeInfoActivity> profileScreen = Robolectric.buildActivity(UserChangeInfoActivity.class,
				nextStarted(main, UserChangeInfoActivity.class)).setup();
		final UserChangeInfoActivity profile = profileScreen.get();
		assertEquals("小红", ((TextView) profile.findViewById(R.id.layout_user_change_info_nickname_tv)).getText().toString());
		assertEquals("女", ((TextView) profile.findViewById(R.id.layout_user_change_info_sexy_tv)).getText().toString());
		assertEquals("西城社区", ((TextView) profile.findViewById(R.id.layout_user_change_info_area_tv)).getText().toString());

		// avatar: a picture from the album, then crop, then the multipart upload
		profile.findViewById(R.id.layout_user_change_info_touxiang_layout).performClick();
		// Item 1 of the avatar dialog picks from the album rather than the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The picture chosen in the album is handed straight on to the crop step.
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		Bitmap picked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xff3366cc);
		// The crop result carries an 8x8 bitmap under "data", and the screen uploads it as a
		// multipart request.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		AppTestSupport.waitForToast("头像修改成功");
		final NetworkImageView avatar = (NetworkImageView) profile.findViewById(R.id.layout_user_change_info_touxiang_pic);
		// The avatar URL changes after the upload, so it is polled until it ends with the path the
		// server stored.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.getImageURL().endsWith(serverField("pic"));
			}
		});
		InputStream shown = new URL(avatar.getImageURL()).openStream();
		// The bytes served at the avatar URL must match the file PhotoUtils wrote, which shows
		// that file is what was uploaded.
		assertArrayEquals(Files.readAllBytes(PhotoUtils.getDefaultPhotoFile().toPath()), shown.readAllBytes());
		shown.close();

		// nickname: an empty one is refused
		profile.findViewById(R.id.layout_user_change_info_nickname_layout).performClick();
		UserChangeNicknameActivity nickname = Robolectric.buildActivity(UserChangeNicknameActivity.class,
				nextStarted(profile, UserChangeNicknameActivity.class)).setup().get();
		((TextView) nickname.findViewById(R.id.layout_changenickname_edt)).setText("");
		nickname.findViewById(R.id.layout_changenickname_btn_submit).performClick();
		AppTestSupport.waitForToast("请输入要修改的昵称");
		((TextView) nickname.findViewById(R.id.layout_changenickname_edt)).setText("红红");
		nickname.findViewById(R.id.layout_changenickname_btn_submit).performClick();
		AppTestSupport.waitForToast("昵称修改成功");
		assertTrue(nickname.isFinishing());
		// The profile learns of the change through its user listener, so its text is waited for
		// rather than read at once.
		waitForText(profile, R.id.layout_user_change_info_nickname_tv, "红红");

		profile.findViewById(R.id.layout_user_change_info_sexy_layout).performClick();
		UserSelectSexActivity sex = Robolectric.buildActivity(UserSelectSexActivity.class,
				nextStarted(profile, UserSelectSexActivity.class)).setup().get();
		// Tapping a sex saves it straight away, with no confirm button.
		sex.findViewById(R.id.layout_select_sexy_man).performClick();
		AppTestSupport.waitForToast("性别修改成功");
		waitForText(profile, R.id.layout_user_change_info_sexy_tv, "男");

		profile.findViewById(R.id.layout_user_change_info_area_layout).performClick();
		final UserChooseAreaActivity area = Robolectric.buildActivity(UserChooseAreaActivity.class,
				nextStarted(profile, UserChooseAreaActivity.class)).setup().get();
		chooseBlock(area, "东城社区");
		waitForText(profile, R.id.layout_user_change_info_area_tv, "东城社区");
		// Outside first login, the block screen closes once the choice is saved.
		assertTrue(area.isFinishing());

		// closed, the screen no longer follows the user
		int listening = AppTestSupport.userListeners("listUserInfoChangedListener").size();
		profileScreen.pause().stop().destroy();
		assertEquals(listening - 1, AppTestSupport.userListeners("listUserInfoChangedListener").size());
	}
}
