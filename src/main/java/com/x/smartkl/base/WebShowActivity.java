/*
 * Shows a web page in a WebView. The title comes from the "intent_key" extra and the URL from
 * "intent_string". Loading is skipped with a toast when there is no network or no URL. The title
 * bar's back button and the device back key step back through page history before closing the
 * screen. A second "close" button appears at each page start whenever there is history. The
 * progress bar follows the chrome client's progress. onDestroy pauses and then destroys the
 * WebView.
 */
package com.x.smartkl.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.x.smartkl.R;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.AppLogger;
import com.x.smartkl.views.TitleBar;

import java.lang.reflect.InvocationTargetException;

@SuppressLint("SetJavaScriptEnabled")
public class WebShowActivity extends BaseActivity
{
	private WebView webView;
	ProgressBar progressBar;
	LinearLayout main_tab;
	String linkUrl;
	TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webshow);
		initTitle();
		findViews();
		initViews();
	}

	private void initTitle()
	{
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		String title = getIntent().getStringExtra("intent_key");
		titleBar.setBlackTitle();
		titleBar.setBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Back steps through the WebView's history first and finishes only when there is
				// nothing to go back to.
				if (webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{
					finish();
				}
			}
		});
		titleBar.setTitle(title);
	}

	private void findViews()
	{
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		main_tab = (LinearLayout) findViewById(R.id.main_tab);
	}

	@SuppressLint("NewApi")
	private void initViews()
	{
		if (!NetWorkUtils.checkNet(this))
		{
			toast("没有网络，请检查您的网络配置");
		}
		else
		{
			linkUrl = getIntent().getStringExtra("intent_string");
			if (TextUtils.isEmpty(linkUrl))
			{
				toast("打开失败，请稍后重试.");
			}
			else
			{
				AppLogger.i("访问的网址是：  " + linkUrl);
				boolean isShoeBottom = false;
				webView.setWebChromeClient(new MyChromeViewClient());
				if (!isShoeBottom)
				{
					// The progress bar starts hidden; MyChromeViewClient shows it again whenever
					// progress is below 100.
					progressBar.setVisibility(View.GONE);
					main_tab.setVisibility(View.GONE);
				}
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon)
					{
						super.onPageStarted(view, url, favicon);
						// Checked at every page start, so the close button appears once a second
						// page has been opened and hides when history is empty.
						if (webView.canGoBack())
						{
							titleBar.setLeftSecondBtn("关闭", new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									finish();
								}
							});
						}
						else
						{
							titleBar.hideLeftSecondBtn();
						}
					}
				});
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				webView.getSettings().setJavaScriptEnabled(true); // 告诉WebView启用JavaScript支持
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.loadUrl(linkUrl);
				// Sets the close button's initial state before the first page start fires.
				if (webView.canGoBack())
				{
					titleBar.setLeftSecondBtn("关闭", new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							finish();
						}
					});
				}
				else
				{
					titleBar.hideLeftSecondBtn();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key only when there is web history; otherwise default handling,
		// normally finishing, applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyChromeViewClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			progressBar.setProgress(newProgress);

			// Hides at 100 and reshows on any lower value, so a new navigation brings the bar
			// back.
			if (newProgress == 100)
			{
				progressBar.setVisibility(View.GONE);
			}
			else
			{
				if (progressBar.getVisibility() == View.GONE)
				{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/***
	 * 底部选项卡点击事件
	 */
	public void WebShowClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_backoff:
			webView.goBack();
			break;
		case R.id.btn_forward:
			webView.goForward();
			break;
		case R.id.btn_refresh:
			webView.reload();
			break;
		case R.id.btn_web:
			// Opens the same URL in an external viewer. Nothing happens when initViews never
			// stored a URL.
			if (!TextUtils.isEmpty(linkUrl))
			{
				Uri uri = Uri.parse(linkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// onPause is called by reflection. The four listed lookup or invocation failures are
			// printed and ignored, so destroy below still runs.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		webView.destroy();
	}
}
