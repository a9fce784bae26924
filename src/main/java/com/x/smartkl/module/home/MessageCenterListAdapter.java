/*
 * Binds message entities to list rows. Each row gets an icon and title chosen by message type,
 * plus the message content and time. Title and content are coloured by read state. A tap reports
 * the message id to the callback given to the constructor, and for info-type messages also opens a
 * comments list using the extended id. A long press on an unread message, for a logged-in user,
 * asks for confirmation before reporting the id through the same callback.
 */
package com.x.smartkl.module.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.MessageListEntity;
import com.x.smartkl.interfaces.IdClickInterface;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;

public class MessageCenterListAdapter extends BaseListAdapter<MessageListEntity> {

    IdClickInterface idClickInterface;

    public MessageCenterListAdapter(Activity activity, IdClickInterface idClickInterface) {
        // The stored activity is used later in setData for colour lookups, dialogs and navigation.
        setActivity(activity);
        this.idClickInterface = idClickInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A holder is created only when a fresh row is inflated and is kept as the view's tag. A
        // recycled view brings its holder back, so the findViewById lookups run once per row view.
        if (convertView == null) {
            view = mInflater.inflate(
                    R.layout.item_message_center, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view
                    .getTag();
        }
        // The entity comes from mList at the row position, which the base adapter fills.
        final MessageListEntity enetity = mList.get(position);
        viewHolder.setData(enetity);
        return view;
    }

    class ViewHolder {
        LinearLayout layout_parent;
        ImageView img_icon;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        public ViewHolder(View view) {
            layout_parent = (LinearLayout) view.findViewById(R.id.item_msg_center_layout);
            img_icon = (ImageView) view.findViewById(R.id.item_msg_center_icon_img);
            tv_title = (TextView) view.findViewById(R.id.item_msg_center_title_tv);
            tv_content = (TextView) view.findViewById(R.id.item_msg_center_content);
            tv_time = (TextView) view.findViewById(R.id.item_msg_center_time);
        }


        /**
         * Each branch sets both the icon and the title, and both read states set both colours.
         * This way a recycled row never shows values left over from the message it displayed
         * before. An unknown type clears the icon.
         */
        public void setData(final MessageListEntity entity) {
            if (entity.isSocialType()) {
                img_icon.setImageResource(R.drawable.icon_msg_center_shequ);
                tv_title.setText("社区消息");
            } else if (entity.isSystemType()) {
                img_icon.setImageResource(R.drawable.icon_msg_center_system);
                tv_title.setText("系统消息");
            } else if (entity.isShopType()) {
                img_icon.setImageResource(R.drawable.icon_msg_center_shop);
                tv_title.setText("商场消息");
            } else if (entity.isInfoType()) {
                img_icon.setImageResource(R.drawable.icon_msg_center_info);
                tv_title.setText("资讯消息");
            } else {
                img_icon.setImageDrawable(null);
                tv_title.setText("未知");
            }
            tv_content.setText(entity.send_content);
            tv_time.setText(entity.add_time);
            // Read messages are drawn grey and unread ones dark, on both the title and the
            // content.
            if (entity.hasRead()) {
                tv_content.setTextColor(activity.getResources().getColor(R.color.gray_light));
                tv_title.setTextColor(activity.getResources().getColor(R.color.gray_light));
            } else {
                tv_content.setTextColor(activity.getResources().getColor(R.color.black_title));
                tv_title.setTextColor(activity.getResources().getColor(R.color.black_title));
            }
            // Listeners are replaced on every bind, so they capture this entity and not the one
            // the recycled view showed earlier.
            layout_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback may be null. The tap still opens the comments list for info
                    // messages.
                    if (idClickInterface != null) {
                        idClickInterface.ClickListener(entity.send_id);
                    }
                    // The id is reported before navigating, so the mark-read request is sent even
                    // as the comments screen opens.
                    if (entity.isInfoType()) {
                        IntentUtils.intent2InfoCommentsList(activity, entity.send_extend_id);
                    }
                }
            });
            layout_parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Does nothing for read messages or guests and returns false, so the normal
                    // tap handling still follows.
                    if(!entity.hasRead() && InitUser.getInstance().hasLogin()) {
                        DialogUtils.showSimpleDialog(activity, "是否将此消息设为已读", "是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (idClickInterface != null) {
                                    idClickInterface.ClickListener(entity.send_id);
                                }
                            }
                        });
                        // Consumed, so the row's click does not also fire on release and act
                        // before the user answers.
                        return true;
                    }
                    return false;
                }
            });
        }

    }

}
