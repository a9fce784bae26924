package com.x.smartkl.module.touchimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that fits the view and can be pinched (up to 3x), dragged while zoomed and double-tapped
 * to zoom in or back. A single tap counts as a click.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	/**
	 * True when the image's left (right) edge is inside the view, so a pager may take a drag that
	 * way.
	 */
	boolean onLeftSide = true, onRightSide = true;

	/**
	 * Zoom relative to the fitted image; 1 means not zoomed.
	 */
	private float scale = 1f;
	private float lastX, lastY;
	/**
	 * True when the last event had one finger down, so a move from it is a drag.
	 */
	private boolean dragging;
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					fit();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public boolean pagerCanScroll() {
		return scale == 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Before the first layout (or inside the super constructor) onSizeChanged fits instead.
		if (getWidth() > 0) {
			fit();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && dragging && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			update();
		}
		dragging = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP;
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/**
	 * Centres the whole image in the view, as FIT_CENTER would.
	 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		update();
	}

	private void zoom(float factor, float x, float y) {
		factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
		scale *= factor;
		matrix.postScale(factor, factor, x, y);
		update();
	}

	/**
	 * Keeps the image on screen (centred along any side where it is smaller than the view), sets
	 * the edge flags and shows the matrix.
	 */
	private void update() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		matrix.mapRect(rect, new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
		onLeftSide = rect.left >= -1;
		onRightSide = rect.right <= getWidth() + 1;
		setImageMatrix(matrix);
	}

	private float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
