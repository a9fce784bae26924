/*
 * Shows each points record's description, time and signed amount, reusing row views through a
 * ViewHolder kept in each view's tag. Amount colors come from the resources of the activity set on
 * the adapter.
 */
package com.x.smartkl.module.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.JifenListEntity;

public class MineJifenListAdapter extends BaseListAdapter<JifenListEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated; a recycled row hands back the holder already stored in its
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_mine_jifen_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JifenListEntity entity = mList.get(position);
        viewHolder.setData(entity);
        return convertView;
    }

    class ViewHolder {
        TextView tv_title, tv_time, tv_nums;
        LinearLayout layout;

        public ViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.layout_mine_jifen_list_parent);
            tv_title = (TextView) view.findViewById(R.id.layout_mine_jifen_list_title);
            tv_time = (TextView) view.findViewById(R.id.layout_mine_jifen_list_time);
            tv_nums = (TextView) view.findViewById(R.id.layout_mine_jifen_list_nums);
        }

        public void setData(JifenListEntity entity) {
            tv_title.setText(entity.point_content);
            tv_time.setText(entity.add_time);
            // An amount with a minus sign anywhere in it is shown unchanged in blue. Any other
            // amount gets a leading plus and red text. For example, "-5" stays "-5" in blue, while
            // "10" becomes "+10" in red.
            if (entity.point.contains("-")) {
                tv_nums.setText(entity.point);
                // activity must be set before rows are bound, because the colors are read from its
                // resources.
                tv_nums.setTextColor(activity.getResources().getColor(R.color.blue_normal));
            } else {
                tv_nums.setText("+" + entity.point);
                tv_nums.setTextColor(activity.getResources().getColor(R.color.red_normal));
            }
        }
    }
}
