package com.x.smartkl.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Channel tab strip. The left shade shows while tabs are hidden off the left edge, the right shade
 * while tabs are hidden off the right edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView shade_left, shade_right;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the content and the two shades are kept; the strip's own width stands for the screen.
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView shade_left,
			ImageView shade_right, View ll_more_columns, View rl_column) {
		this.content = content;
		this.shade_left = shade_left;
		this.shade_right = shade_right;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	private void updateShade(int scrollX) {
		if (content == null) {
			return;
		}
		shade_left.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		shade_right.setVisibility(scrollX + getWidth() < content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
