/*
 * Volley network image view with an avatar drawable as initial, loading and error image, which can
 * crop loaded bitmaps to a circle. setRoundedImageUrl sets a flag and starts the load, and the
 * setImageBitmap override then masks each non-null bitmap before showing it.
 */
package com.x.smartkl.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.R;

public class CustomTxNetworkImageview extends NetworkImageView {

    public CustomTxNetworkImageview(Context context) {
        super(context);
        init();
    }

    public CustomTxNetworkImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setImageResource(R.drawable.img_default_touxiang);
        setDefaultImageResId(R.drawable.img_default_touxiang);
        setErrorImageResId(R.drawable.img_default_touxiang);
    }

    /**
     * Nothing clears this once set, so every later bitmap on this view is rounded.
     */
    private boolean rounded;

    /**
     * Loads the avatar like setImageUrl; each loaded bitmap is then shown cut to a circle.
     */
    public void setRoundedImageUrl(String url, ImageLoader imageLoader) {
        rounded = true;
        setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (rounded && bm != null) {
            // The diameter is the shorter side and the bitmap is centred on it, with SRC_IN
            // keeping only pixels inside the circle; a 200x100 bitmap gives d = 100, drawn at x =
            // -50, keeping its middle 100 columns.
            int d = Math.min(bm.getWidth(), bm.getHeight());
            Bitmap round = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(round);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bm, (d - bm.getWidth()) / 2f, (d - bm.getHeight()) / 2f, paint);
            bm = round;
        }
        super.setImageBitmap(bm);
    }
}
