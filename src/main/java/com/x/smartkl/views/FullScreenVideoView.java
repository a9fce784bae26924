package com.x.smartkl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that always fills the space its parent gives it, whatever the video's own size.
 */
public class FullScreenVideoView extends VideoView {
	private int videoWidth;

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	/**
	 * Called after setVideoWidth; the surface then renders at the video's size and is stretched
	 * to the view.
	 */
	public void setVideoHeight(int videoHeight) {
		getHolder().setFixedSize(videoWidth, videoHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
