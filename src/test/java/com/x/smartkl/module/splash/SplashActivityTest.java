/*
 * Robolectric tests for the splash screen, run against the stub server, which setUp resets. After
 * three logo fades the screen shows the boot ad and a skip button. Skipping, or letting the timer
 * run out, leads either to the guide pages on first entry or to MainActivity. Before MainActivity
 * opens, a stored user is logged in again automatically. The tests also cover no network, a failed
 * ad request, and leaving with back before the timer ends.
 */
package com.x.smartkl.module.splash;

import static com.x.smartkl.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.AppTestSupport;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.module.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/**
	 * Waits until the skip button appears, then checks that the footer shows and that the ad image
	 * URL is built from the stub server's base URL.
	 */
	private SplashActivity startSplash() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// three logo fades, then the ad from /common/boot_pic and the skip button
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.findViewById(R.id.splash_act_skip).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_act_foot_img_ltxt).getVisibility());
		assertEquals(AppTestSupport.server().url() + "/files/pic/boot.png",
				((NetworkImageView) splash.findViewById(R.id.splash_main_img)).getImageURL());
		return splash;
	}

	@Test
	public void firstEntryShowsFourGuidePagesAndTheLastOneGoesOn() {
		SplashActivity splash = startSplash();
		// The first-entry flag is still set after reset, so skipping shows the guide pager instead
		// of starting any activity.
		splash.findViewById(R.id.splash_act_skip).performClick();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(4, pager.getAdapter().getCount());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Tapping through to the last guide page opens the main screen and clears the first-entry
		// flag.
		AppTestSupport.tapLastGuidePage(splash);

		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertFalse(SPHelper.getInstance().isFirstEnter());
	}

	@Test
	public void noNetworkOffersOnlyToExit() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the splash ask only to exit, and confirming finishes it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppTestSupport.confirm("当前无可用网络!请检查后再试!");
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedUserIsLoggedInAfterTheTimer() {
		// Marking first entry as done skips the guide, and the stored credentials are ones the
		// stub server accepts.
		SPHelper.getInstance().setFirstEnter();
		AppTestSupport.storeUser("1", "13800000001", "e14fcd72fc01736928c70c08a0328de5");
		SplashActivity splash = startSplash();

		// no skip: the 4 s timer routes to auto login
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// The nickname comes back from the server's login answer, which shows a real login ran and
		// not just a stored flag.
		assertTrue(InitUser.getInstance().hasLogin());
		assertEquals("小明", InitUser.getInstance().getUserInfo().nickname);
	}

	@Test
	public void storedUserWithARefusedPasswordIsLoggedOut() {
		SPHelper.getInstance().setFirstEnter();
		// The stored password here is one the server refuses, so the automatic login fails.
		AppTestSupport.storeUser("1", "13800000001", "00000000000000000000000000000000");
		SplashActivity splash = startSplash();
		splash.findViewById(R.id.splash_act_skip).performClick();

		// The main screen still opens after the refused login, but the user is left logged out.
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertFalse(InitUser.getInstance().hasLogin());
	}

	@Test
	public void aFailedAdRequestStillRoutesAfterTheTimerAndSavingNoAdIsRefused() {
		synchronized (AppTestSupport.server()) {
			// Without boot_pic the ad request fails, and the screen must still route on its timer.
			AppTestSupport.server().data().remove("boot_pic");
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the download button shows before any ad has loaded
		splash.findViewById(R.id.splash_download).performClick();
		AppTestSupport.waitForToast("图片保存失败");
		// Idling the main looper lets the timer fire. First entry is still set after reset, so the
		// guide pager is what appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppTestSupport.waitShown(splash.findViewById(R.id.splash_viewpager));
	}

	@Test
	public void leavingWithBackBeforeTheTimerRoutesNowhere() {
		SPHelper.getInstance().setFirstEnter();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		AppTestSupport.waitShown(controller.get().findViewById(R.id.splash_act_skip));
		// Back and destroy must cancel the pending timer: idling past it still starts nothing.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
