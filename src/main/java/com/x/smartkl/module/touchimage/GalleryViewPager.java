/*
 * A ViewPager that pages only when the image in mCurrentView allows it. Both touch handlers take
 * the shift from the last ACTION_DOWN point and pass the event on to ViewPager when pagerCanScroll
 * is true, when the image is at its right side and the finger moves left, or when it is at its
 * left side and the finger moves right. mCurrentView must be set before the first touch, or both
 * handlers throw.
 */
package com.x.smartkl.module.touchimage;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set from outside to the current page's image and read on every touch.
	 */
	public TouchImageView mCurrentView;

	/**
	 * 在坐标系中的点.
	 */
	PointF last;

	/**
	 * 计算相对按下点的位移.
	 */
	private float[] handleMotionEvent(final MotionEvent ev) {
		float[] value = null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			// Example: down at x=100 and now at x=60 gives diff[0] = -40, a leftward move; any
			// other action, DOWN included, returns null.
			value = new float[] { curr.x - last.x, curr.y - last.y };
			break;
		}
		return value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ACTION_UP reaches ViewPager whatever the checks below decide, so a drag it began always
		// ends.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}

		float[] diff = handleMotionEvent(ev);
		boolean result = false;
		if (mCurrentView.pagerCanScroll()) {
			result = super.onTouchEvent(ev);
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			result = super.onTouchEvent(ev);
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			result = super.onTouchEvent(ev);
		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		float[] diff = handleMotionEvent(ev);
		boolean result = false;
		if (mCurrentView.pagerCanScroll()) {
			result = super.onInterceptTouchEvent(ev);
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			result = super.onInterceptTouchEvent(ev);
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			result = super.onInterceptTouchEvent(ev);
		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			result = super.onInterceptTouchEvent(ev);
		}
		return result;
	}
}
