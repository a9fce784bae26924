package com.x.smartkl.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font size bar with one thumb that snaps to four steps (小, 中, 大, 特大). Step k has the value
 * 0.2 * k. The listener hears only changes made by the user's finger.
 */
public class RangeSeekbar extends View {
	private static final String[] LABELS = { "小", "中", "大", "特大" };
	private static final float STEP = 0.2f;

	private int index = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeChangedListener listener;

	public interface OnRangeChangedListener {
		void onRangeChanged(RangeSeekbar view, float leftValue, float rightValue, boolean isFromUser);
	}

	public RangeSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(dp(13));
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the thumb to the step without telling the listener.
	 */
	public void setDefaultProgress(int index) {
		this.index = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(dp(50), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float lineY = getHeight() * 2 / 3f;
		paint.setColor(0xffcccccc);
		paint.setStrokeWidth(dp(2));
		canvas.drawLine(stepX(0), lineY, stepX(LABELS.length - 1), lineY, paint);
		for (int i = 0; i < LABELS.length; i++) {
			paint.setColor(i == index ? 0xff2a8ce6 : 0xff666666);
			canvas.drawText(LABELS[i], stepX(i), lineY - dp(14), paint);
			paint.setColor(0xffcccccc);
			canvas.drawLine(stepX(i), lineY - dp(5), stepX(i), lineY + dp(5), paint);
		}
		paint.setColor(0xff2a8ce6);
		canvas.drawCircle(stepX(index), lineY, dp(8), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float width = stepX(LABELS.length - 1) - stepX(0);
		int touched = Math.round((event.getX() - stepX(0)) / width * (LABELS.length - 1));
		touched = Math.max(0, Math.min(LABELS.length - 1, touched));
		if (touched != index) {
			index = touched;
			invalidate();
			if (listener != null) {
				listener.onRangeChanged(this, index * STEP, (LABELS.length - 1) * STEP, true);
			}
		}
		return true;
	}

	/**
	 * Steps spread evenly between the ends, leaving room for the thumb and the widest label.
	 */
	private float stepX(int i) {
		float margin = dp(16);
		return margin + i * (getWidth() - 2 * margin) / (LABELS.length - 1);
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
