/*
 * Holds one shared request queue, image loader and Gson instance, all created together on the
 * first getInstance. Images are cached in memory in an LRU map keyed by url and sized in bytes, so
 * the 10 MB limit counts pixel memory rather than entries.
 */
package com.x.smartkl;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class InitVolley {

	private static InitVolley initVolley;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private Gson gson;

	public static InitVolley getInstance() {
		if (initVolley == null) {
			initVolley = new InitVolley();
		}
		return initVolley;
	}

	private InitVolley() {
		// Needs App.getInstance to be set, so the first call must come after the application's
		// onCreate.
		requestQueue = Volley.newRequestQueue(App.getInstance());
		// Pictures kept in memory, up to 10 MB.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		gson = new Gson();
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public Gson getGson() {
		return gson;
	}

}
