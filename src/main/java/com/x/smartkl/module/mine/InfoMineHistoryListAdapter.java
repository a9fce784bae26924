/*
 * Fills each browsing-history row with the entry's title, a formatted time and an icon picked by
 * entry type, and passes row taps to the MineHistoryClickInterface given to the constructor.
 * getView inflates a row only when no recycled view is offered. It keeps a ViewHolder in the
 * view's tag, so the child views of each row view are looked up only once. If the listener is
 * null, taps are ignored.
 */
package com.x.smartkl.module.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.MineHistoryClickInterface;
import com.x.smartkl.entity.MineInfoHistoryListEntity;
import com.x.smartkl.utils.DateUtils;

public class InfoMineHistoryListAdapter extends BaseListAdapter<MineInfoHistoryListEntity> {

    MineHistoryClickInterface mListener;

    public InfoMineHistoryListAdapter(MineHistoryClickInterface listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so only new rows are inflated
        // and searched for their child views.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_info_history, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MineInfoHistoryListEntity entity = mList.get(position);
        viewHolder.setData(entity);
        // The listener is set again on every bind because a recycled row keeps its old listener.
        // Without this, a reused row would open the entry it showed before.
        viewHolder.layout_item_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.click(entity);
                }
            }
        });
        return convertView;
    }


    /**
     * Holds one row's views, found once when the row is inflated, and switches between the two
     * type icons.
     */
    class ViewHolder {
        RelativeLayout layout_item_parent;
        TextView tv_time, tv_title;
        ImageView img_zhuanti_icon, img_pic_icon;

        public ViewHolder(View view) {
            layout_item_parent = (RelativeLayout) view.findViewById(R.id.item_info_history_parent);
            tv_time = (TextView) view.findViewById(R.id.item_info_history_time);
            tv_title = (TextView) view.findViewById(R.id.item_info_history_title);
            img_zhuanti_icon = (ImageView) view.findViewById(R.id.item_info_history_zhuanti_icon);
            img_pic_icon = (ImageView) view.findViewById(R.id.item_info_history_pic_icon);
        }

        public void setData(MineInfoHistoryListEntity entity) {
            tv_title.setText(entity.header);
            tv_time.setText(getTime(entity.add_time));
            // Picture entries show the picture icon. Normal entries, and entries of any other
            // type, show neither icon.
            if (entity.isNormal()) {
                showNormal();
            } else if (entity.isPics()) {
                showPicIcon();
            } else {
                showNormal();
            }
        }

        /**
         * Both times are formatted with TYPE_DATE_DAY and compared as strings. If they match, 今天
         * is prefixed to the TYPE_DATE_TIME text. Otherwise the TYPE_DATE_MONTH_TIME text is used
         * alone.
         */
        private String getTime(String time) {
            String return_time, day, day_now;
            day = DateUtils.dateToString(time, DateUtils.TYPE_DATE_DAY);
            day_now = DateUtils.dateToString(DateUtils.getNowtime(), DateUtils.TYPE_DATE_DAY);
            if (day.equals(day_now)) {
                return_time = "今天" + DateUtils.dateToString(time, DateUtils.TYPE_DATE_TIME);
            } else {
                return_time = DateUtils.dateToString(time, DateUtils.TYPE_DATE_MONTH_TIME);
            }
            return return_time;
        }

        /**
         * Each show method hides the other icon, so after a bind at most one of the two icons is
         * visible.
         */
        public void showZhuantiIcon() {
            img_pic_icon.setVisibility(View.GONE);
            img_zhuanti_icon.setVisibility(View.VISIBLE);
        }

        public void showPicIcon() {
            img_zhuanti_icon.setVisibility(View.GONE);
            img_pic_icon.setVisibility(View.VISIBLE);
        }

        public void showNormal() {
            img_zhuanti_icon.setVisibility(View.GONE);
            img_pic_icon.setVisibility(View.GONE);
        }
    }
}
