package com.x.smartkl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows HTML fragments from the server, with images no wider than the view.
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(String html) {
		String css = "<style>img{max-width:100%;height:auto;}</style>";
		loadDataWithBaseURL(null, css + html, "text/html", "UTF-8", null);
	}

	/**
	 * fontSize is the body text size, htmlSize the size forced on the article's own tags (which
	 * often carry inline sizes), both in CSS px.
	 */
	public void loadWithCss(int fontSize, int htmlSize, String content) {
		String css = "<style>body{font-size:" + fontSize + "px;line-height:1.6;}"
				+ "p,span,div,font,li{font-size:" + htmlSize + "px !important;}</style>";
		load(css + content);
	}
}
