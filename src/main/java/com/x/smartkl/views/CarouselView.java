/*
 * Wraps a ViewPager and a row of dots in one frame: setData installs the adapter and one dot per
 * image, the page listener recolors the dots whenever a page is selected, and a Runnable posted on
 * a Handler turns the page on a timer. The timer runs only after startCarouse or setResumed, and
 * setPaused or detaching from the window removes the pending post so the turning stops.
 */
package com.x.smartkl.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Image pager that turns to the next page every few seconds, with one dot per page at the bottom.
 */
public class CarouselView extends FrameLayout {
	/**
	 * Delay between turns, in milliseconds.
	 */
	private static final int INTERVAL = 3000;

	private ViewPager viewPager;
	private LinearLayout layout_dots;
	/**
	 * Bound to the looper of the thread that builds the view, so next runs on that thread.
	 */
	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// Needs an adapter, so start the timer only after setData.
			int count = viewPager.getAdapter().getCount();
			// The last page wraps to the first.
			if (count > 1) {
				// With 3 pages the order is 0, 1, 2, 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			// Reposts itself, so a single post keeps the loop going until removeCallbacks.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout_dots = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = dp(8);
		addView(layout_dots, params);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void setData(ArrayList<ImageView> list, ViewPagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		layout_dots.removeAllViews();
		// One dot per list item; the adapter must wrap the same list for dots and pages to match.
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			layout_dots.addView(new View(getContext()), params);
		}
		// Marks the first dot, matching the page a newly set adapter shows.
		selectDot(0);
	}

	/**
	 * (Re)starts the timer; the first turn comes one interval later.
	 */
	public void startCarouse() {
		// Removing first leaves at most one pending post, so repeated calls never make the turns
		// faster.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	public void setPaused() {
		handler.removeCallbacks(next);
	}

	public void setResumed() {
		startCarouse();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}

	private void selectDot(int position) {
		for (int i = 0; i < layout_dots.getChildCount(); i++) {
			// A fresh oval for each dot: opaque white when selected, half-transparent white (alpha
			// 0x80) otherwise.
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == position ? 0xffffffff : 0x80ffffff);
			layout_dots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int dp) {
		// The cast truncates: at density 1.5, dp(7) gives 10 px, not 10.5.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
