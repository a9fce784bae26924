/*
 * Reusable title bar that inflates view_titlebar into itself and exposes setters to show, hide,
 * label and colour its title, back area, second left button and right button. Views are looked up
 * once in init and kept in fields. The back area starts with this view as its listener, which
 * closes the hosting Activity until setBackClick replaces it.
 */
package com.x.smartkl.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for resource lookups and for the back action, which casts it to Activity, so the bar
     * must be inflated with an Activity context for the default back tap to work.
     */
    Context context;
    RelativeLayout layout_parent;
    LinearLayout layout_back;
    TextView tv_back, tv_title, tv_right, tv_left2;
    ImageView img_back;
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
        layout_parent = (RelativeLayout) findViewById(R.id.layout_titlebar_parent);
        tv_title = (TextView) findViewById(R.id.layout_titlebar_title);
        layout_back = (LinearLayout) findViewById(R.id.layout_titlebar_back);
        tv_back = (TextView) findViewById(R.id.layout_titlebar_back_txt);
        tv_left2 = (TextView) findViewById(R.id.layout_titlebar_left_btn2);
        tv_right = (TextView) findViewById(R.id.layout_titlebar_right_btn);
        layout_back.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
    }
    /**
     * The wrapper checks listener at tap time, so a null listener gives a visible button that does
     * nothing.
     */
    public void setLeftSecondBtn(String text,final OnClickListener listener){
        tv_left2.setVisibility(View.VISIBLE);
        tv_left2.setText(text);
        tv_left2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(v);
                }
            }
        });
    }
    public void hideLeftSecondBtn(){
        tv_left2.setVisibility(View.GONE);
    }
    /**
     * 设置标题基本样式为黑色
     */
    public void setBlackTitle() {
        showTitle();
        setTitleColorResources(R.color.black_title);
    }

    public void setBlueTitle() {
        showTitle();
        setTitleColorResources(R.color.blue_normal);
    }

    /**
     * 设置Title字体颜色
     */
    public void setTitleColor(int color) {
        tv_title.setTextColor(color);
    }

    /**
     * Takes a colour resource id and resolves it, whereas setTitleColor takes an already resolved
     * ARGB value.
     */
    public void setTitleColorResources(int color) {
        tv_title.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Also makes the back area visible, so it shows even after an earlier hideBackBtn.
     */
    public void setBackTxt(String text) {
        layout_back.setVisibility(View.VISIBLE);
        tv_back.setText(text);
    }
    public void showBackBtn(){
        layout_back.setVisibility(View.VISIBLE);
    }
    public void hideBackBtn() {
        layout_back.setVisibility(View.GONE);
    }

    /**
     * A null listener is ignored and the current one kept; a non-null one replaces the default
     * Activity-finishing handler.
     */
    public void setBackClick(OnClickListener listener) {
        if (listener != null) {
            layout_back.setOnClickListener(listener);
        }
    }

    public void hideTitle() {
        tv_title.setVisibility(View.GONE);
    }

    public void showTitle() {
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setRightBtnText(String text) {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(text);
    }

    /**
     * Null is ignored, as in setBackClick; the right button becomes visible only through
     * setRightBtnText.
     */
    public void setRightBtnClick(OnClickListener listener) {
        if (listener != null) {
            tv_right.setOnClickListener(listener);
        }
    }

    /**
     * Expects a colour resource id, not a colour value.
     */
    public void setTitleBackground(int color) {
        layout_parent.setBackgroundColor(context.getResources().getColor(color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_back:
                ((Activity) context).finish();
                break;

            default:
                break;
        }
    }

}
