package com.x.smartkl.module.touchimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.x.smartkl.InitVolley;

/**
 * Zoomable image shown from a URL or a bitmap. It is its own image view.
 */
public class UrlTouchImageView extends TouchImageView {

	public UrlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The image appears once loaded; on failure the view stays empty.
	 */
	public void setUrl(String url) {
		InitVolley.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					setImgBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Shown as a BitmapDrawable, which is what savers read back from getDrawable().
	 */
	public void setImgBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public ImageView getImageView() {
		return this;
	}
}
