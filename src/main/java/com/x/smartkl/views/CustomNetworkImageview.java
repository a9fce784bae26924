/*
 * Volley network image view that shows a small default picture as its initial image, its loading
 * placeholder and its error image; setTouxiangDefault switches all three to another drawable.
 */
package com.x.smartkl.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.R;

public class CustomNetworkImageview extends NetworkImageView {

    public CustomNetworkImageview(Context context) {
        super(context);
        init();
    }

    public CustomNetworkImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setImageResource(R.drawable.img_default_little);
        setDefaultImageResId(R.drawable.img_default_little);
        setErrorImageResId(R.drawable.img_default_little);
    }
    
    /**
     * Call before setImageUrl so the loading and error images use this drawable.
     */
    public void setTouxiangDefault(){
        setImageResource(R.drawable.img_default_touxiang);
        setDefaultImageResId(R.drawable.img_default_touxiang);
        setErrorImageResId(R.drawable.img_default_touxiang);
    }
    
}
