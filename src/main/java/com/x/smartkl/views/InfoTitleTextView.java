/*
 * TextView whose text size follows its selected state, 15sp when selected and 13sp otherwise,
 * applied in setSelected before the state is passed on, so a selected title draws larger.
 */
package com.x.smartkl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class InfoTitleTextView extends TextView {

    public InfoTitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InfoTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoTitleTextView(Context context) {
        super(context);
    }

    @Override
    public void setSelected(boolean selected) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 15 : 13);
        super.setSelected(selected);
    }
}
