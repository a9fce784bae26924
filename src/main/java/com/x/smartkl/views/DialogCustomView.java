/*
 * Dialog body with a title and up to two buttons, built by inflating one of two layouts into this
 * view and then binding text and listeners in setData. A button whose text is empty is hidden. A
 * shown button with no listener gets one that closes the dialog through DialogUtils.dismissCustom.
 */
package com.x.smartkl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.utils.DialogUtils;

@SuppressLint("ViewConstructor")
public class DialogCustomView extends LinearLayout {


    TextView tv_title;
    Button btn_left, btn_right;
    LinearLayout layout_parent;

    public DialogCustomView(Context context, String title, String okBtnLeftText,
                            OnClickListener okBtnLeftClickLisenter, String noBtnRightText,
                            OnClickListener noBtnRightClickLisenter, boolean sameColor) {
        super(context);
        // sameColor only picks the layout variant; both variants must hold the ids that
        // findPublicViews looks up.
        LayoutInflater.from(context).inflate(sameColor?R.layout.layout_dialog_custom_same:R.layout.layout_dialog_custom, this);
        setData(title, okBtnLeftText, okBtnLeftClickLisenter, noBtnRightText, noBtnRightClickLisenter);
    }
    public DialogCustomView(Context context, String title, String okBtnLeftText,
                            OnClickListener okBtnLeftClickLisenter, String noBtnRightText,
                            OnClickListener noBtnRightClickLisenter) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_dialog_custom, this);
        setData(title, okBtnLeftText, okBtnLeftClickLisenter, noBtnRightText, noBtnRightClickLisenter);
    }

    /**
     * Views are looked up again on each call, so setData can rebind the dialog after construction;
     * it needs tv_title, btn_left, btn_right and layout_parent already inflated.
     */
    public void setData(String title, String btnLeftText, OnClickListener btnLeftClickLisenter, String btnRightText,
                        OnClickListener btnRightClickLisenter) {
        findPublicViews();
        tv_title.setText(title);
        if (!TextUtils.isEmpty(btnLeftText)) {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setText(btnLeftText);
            // A null listener falls back to dismissing; for example, text "OK" with a null
            // listener shows OK and closes the dialog on tap.
            btn_left.setOnClickListener(btnLeftClickLisenter == null ? new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtils.dismissCustom();
                }
            } : btnLeftClickLisenter);
        } else {
            btn_left.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(btnRightText)) {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText(btnRightText);
            btn_right.setOnClickListener(btnRightClickLisenter == null ? new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtils.dismissCustom();
                }
            } : btnRightClickLisenter);
        } else {
            btn_right.setVisibility(View.GONE);
        }
        // An empty listener makes the body clickable, so taps on it are consumed here and do not
        // reach views behind the dialog.
        layout_parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void findPublicViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        layout_parent = (LinearLayout) findViewById(R.id.layout_parent);
    }

}
