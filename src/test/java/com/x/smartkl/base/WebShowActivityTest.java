/*
 * Checks the web page screen two ways. First it is reached from the Mine tab's About entry, where
 * the intent carries the title and a stub-server page loads into the WebView; then it is opened
 * directly with an empty address or with no active network, where a toast explains and nothing
 * loads. History is set up on the ShadowWebView, so back presses can be counted rather than
 * performed by a real browser.
 */
package com.x.smartkl.base;

import static com.x.smartkl.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.x.smartkl.AppTestSupport;
import com.x.smartkl.HomeTestSupport;
import com.x.smartkl.R;
import com.x.smartkl.module.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebShowActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/**
	 * Builds the intent the screen reads, with the address under intent_string and the title-bar
	 * text under intent_key, then starts it through HomeTestSupport.open.
	 */
	private static WebShowActivity open(String url, String title) throws Exception {
		return HomeTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class)
				.putExtra("intent_string", url).putExtra("intent_key", title));
	}

	@Test
	public void aboutUsOpensThePageWithItsTitleAndBackWalksTheHistory() throws Exception {
		MainActivity main = HomeTestSupport.main(R.id.layout_main_radio_wode);
		main.findViewById(R.id.layout_fragment_mine_gywm_layout).performClick();
		Intent about = AppTestSupport.nextStarted(main);
		assertEquals(WebShowActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("intent_key"));

		// the page itself from the stub server (the About address names a fixed host)
		String page = AppTestSupport.server().url() + "/common/about";
		WebShowActivity web = open(page, "关于我们");
		assertEquals("关于我们", text(web.getWindow().getDecorView(), R.id.layout_titlebar_title));
		ShadowWebView shadow = shadowOf((WebView) web.findViewById(R.id.webview));
		assertEquals(page, shadow.getLastLoadedUrl());
		// With a single page shown, the second title-bar button stays hidden.
		assertEquals(View.GONE, web.findViewById(R.id.layout_titlebar_left_btn2).getVisibility());

		// the user follows a link: 关闭 shows, back returns to the first page, then closes
		shadow.pushEntryToHistory(page);
		// Two history entries give the WebView something to go back to; the page-load callbacks
		// and the load of the #more address are what make the second button appear.
		shadow.pushEntryToHistory(page + "#more");
		shadow.performSuccessfulPageLoadClientCallbacks();
		((WebView) web.findViewById(R.id.webview)).loadUrl(page + "#more");
		// Idles the main looper so posted UI updates run before the visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, web.findViewById(R.id.layout_titlebar_left_btn2).getVisibility());
		web.findViewById(R.id.layout_titlebar_back).performClick();
		// The first back press goes back once inside the WebView and keeps the screen open; the
		// second press finishes it.
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.findViewById(R.id.layout_titlebar_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void noNetworkAndAnEmptyAddressSayWhyNothingLoads() throws Exception {
		// An empty address toasts a failure, and no URL is ever loaded, so the shadow's last
		// loaded URL stays null.
		WebShowActivity empty = open("", "空");
		assertEquals("打开失败，请稍后重试.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadedUrl());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the next screen see no network, so a valid stub
		// address gets the no-network toast instead of a load.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		WebShowActivity offline = open(AppTestSupport.server().url() + "/common/about", "关于我们");
		assertEquals("没有网络，请检查您的网络配置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) offline.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
