/*
 * Rotates a list of info items through two stacked slots, one slot at a time. The runnable fills a
 * slot and startEnterAnimation slides it in. A delayed post keeps the slot up for mTimer ms, then
 * startExitAnimation slides it out and calls back to fill the other slot. After both slots,
 * position advances by two and the runnable reposts itself on the shared handler, so the chain
 * runs until stop() clears that handler; setData swaps the list and start() begins the chain.
 */
package com.x.smartkl.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.smartkl.R;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.interfaces.AnimationEndListener;
import com.x.smartkl.interfaces.InfoClickInterface;
import com.x.smartkl.utils.DateUtils;

import java.util.ArrayList;

public class AutoScrollTextView extends RelativeLayout {

    RelativeLayout layout1, layout2;
    TextView tv_title1, tv_from1, tv_time1;
    TextView tv_title2, tv_from2, tv_time2;
    /**
     * Read each time a slot is filled, so a list passed to setData takes effect at the next slot
     * shown.
     */
    ArrayList<InfoListEnetity> mList;
    private InfoClickInterface clickInterface;
    /**
     * Index of slot one's item, used modulo the list size so it may grow past it; with 3 items,
     * position 0 shows items 0 and 1, then 2 shows 2 and 0, then 4 shows 1 and 2.
     */
    private int position = 0;
    View view_parent;
    View view_tv1, view_tv2;
    /**
     * Created on the constructing thread's looper, normally the UI thread, so posted steps can
     * touch the views.
     */
    private Handler handler = new Handler();
    // Shows the next two items one after the other, then posts itself again
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // With no items the cycle shows a toast and ends without reposting; calling start()
            // again after setData restarts it.
            if (mList == null || mList.isEmpty()) {
                Toast.makeText(getContext(), "没有数据!", Toast.LENGTH_SHORT).show();
                return;
            }
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            final InfoListEnetity entity = mList.get(position % mList.size());
            setView1Data(entity);
            startEnterAnimation(layout1, 300, new AnimationEndListener() {
                @Override
                public void animationEnd() {
                    // Looked up only after slot one has left, so with a single item both slots
                    // show item 0.
                    final InfoListEnetity entity = mList.get((position + 1) % mList.size());
                    setView2Data(entity);
                    startEnterAnimation(layout2, 300, new AnimationEndListener() {
                        @Override
                        public void animationEnd() {
                            position += 2;
                            handler.post(runnable);
                        }
                    });
                }
            });
        }
    };

    /**
     * Milliseconds each slot stays shown between enter and exit; read when an enter animation
     * ends, so setTimer affects the next slot.
     */
    private long mTimer = 4000;

    public AutoScrollTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollTextView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // Inflating with this as root attaches the layout's children here, and inflate then
        // returns this view itself.
        view_parent = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_scrollview, this);
        layout1 = (RelativeLayout) view_parent.findViewById(R.id.layout_auto_scrollview_layout1);
        layout2 = (RelativeLayout) view_parent.findViewById(R.id.layout_auto_scrollview_layout2);
        findViews(layout1, layout2);

    }

    /**
     * Rebinds the slot's tap to this entity on every fill, so a tap always reports the item
     * currently shown.
     */
    private void setView1Data(final InfoListEnetity entity) {
        tv_title1.setText(entity.header);
        tv_from1.setText(entity.source);
        tv_time1.setText(DateUtils.dateToString(entity.add_time, DateUtils.TYPE_DATE_MONTH_TIME));
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface != null) {
                    clickInterface.infoClick(entity);
                }
            }
        });
    }

    private void setView2Data(final InfoListEnetity entity) {
        tv_title2.setText(entity.header);
        tv_from2.setText(entity.source);
        tv_time2.setText(DateUtils.dateToString(entity.add_time, DateUtils.TYPE_DATE_MONTH_TIME));
        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface != null) {
                    clickInterface.infoClick(entity);
                }
            }
        });
    }

    /**
     * Does not start the cycle; resetting position makes the next run begin at the first item.
     */
    public void setData(ArrayList<InfoListEnetity> list) {
        position = 0;
        mList = list;
        initTv();
    }

    private void initTv() {

    }

    /**
     * Both slots use the same child ids, so each lookup is scoped to its own slot to tell them
     * apart.
     */
    private void findViews(View view1, View view2) {
        tv_title1 = (TextView) view1.findViewById(R.id.act_home_address_tv_title);
        tv_from1 = (TextView) view1.findViewById(R.id.act_home_address_tv_from);
        tv_time1 = (TextView) view1.findViewById(R.id.act_home_address_tv_time);
        tv_title2 = (TextView) view2.findViewById(R.id.act_home_address_tv_title);
        tv_from2 = (TextView) view2.findViewById(R.id.act_home_address_tv_from);
        tv_time2 = (TextView) view2.findViewById(R.id.act_home_address_tv_time);

    }

    /**
     * Shows the view and plays anim_enter over time ms, then after mTimer ms plays the exit;
     * listener is passed through and fires only once the exit ends.
     */
    private synchronized void startEnterAnimation(final View view, final int time,
                                                  final AnimationEndListener listener) {
        view.setVisibility(View.VISIBLE);
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter);
        animation.setDuration(time);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startExitAnimation(view, time, listener);
                    }
                }, mTimer);

            }
        });
        view.startAnimation(animation);

    }

    /**
     * Plays anim_exit_up over time ms, then hides the view so it does not linger at its last
     * frame, and calls listener to move the cycle on.
     */
    private synchronized void startExitAnimation(final View view, final int time,
                                                 final AnimationEndListener listener) {
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.anim_exit_up);
        animation.setDuration(time);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.animationEnd();
                }
            }
        });
        view.startAnimation(animation);

    }

    public void setItemClickListener(InfoClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public void setTimer(long _time) {
        this.mTimer = _time;
    }

    public void start() {
        handler.post(runnable);
    }

    public void stop() {
        // The cycle and each slot's stay are posted to handler, so this cancels whichever is pending.
        handler.removeCallbacksAndMessages(null);
    }

}
