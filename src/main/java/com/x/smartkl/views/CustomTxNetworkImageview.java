package com.x.smartkl.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.R;

/**
 * NetworkImageView that uses img_default_touxiang as the immediate, loading and error image.
 */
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
}
