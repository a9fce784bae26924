/*
 * Binds CommentsListEntity rows to the act_info_comment_main layout: a main comment and, when the
 * entity has a follow, a nested second comment shown beneath it. Rows are recycled through a
 * NormalViewHolder kept in the row's tag. Listeners are re-created on every getView, so they
 * capture the entity now at that position. Like, long-press, tap and original-article events go to
 * the InfoCommentsCallBack given at construction; avatar and name taps open the user's comment
 * list directly.
 */
package com.x.smartkl.module.info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.CommentsListEntity;
import com.x.smartkl.interfaces.InfoCommentsCallBack;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.utils.DateUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CustomTxNetworkImageview;

public class InfoCommentsListAdapter extends
		BaseListAdapter<CommentsListEntity> {

	/**
	 * Sets the activity that avatar and name taps use for navigation, and keeps the
	 * original-article row hidden.
	 */
	public InfoCommentsListAdapter(Activity activity,
			InfoCommentsCallBack callback) {
		setActivity(activity);
		showYuanwen = false;
		listener = callback;
	}

	/**
	 * Applies to every row this adapter binds: it decides whether the original-article row is
	 * shown.
	 */
	boolean showYuanwen = false;

	/**
	 * Lets the caller show the original-article row. This constructor sets no activity.
	 */
	public InfoCommentsListAdapter(boolean showYuanwen,
			InfoCommentsCallBack callback) {
		this.showYuanwen = showYuanwen;
		listener = callback;
	}

	/**
	 * May be null; each event handler checks before calling it.
	 */
	InfoCommentsCallBack listener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NormalViewHolder viewHolder;
		if (null == convertView) {
			// Inflated once per new row; recycled rows reuse the holder from the tag and skip
			// every findViewById.
			convertView = mInflater.inflate(R.layout.act_info_comment_main,
					null);
			viewHolder = new NormalViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NormalViewHolder) convertView.getTag();
		}
		final CommentsListEntity entity = mList.get(position);
		// All visible state is rebound here on each call, because a recycled row still shows the
		// previous entity's data.
		viewHolder.setData(entity);

		viewHolder.layout_normal
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (listener != null) {
							listener.longCallback(entity);
						}
						// Returning true consumes the long-press, so the tap listener does not
						// also fire when the finger lifts.
						return true;
					}
				});
		viewHolder.layout_normal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.callback(entity);
				}
			}
		});
		viewHolder.layout_main_dianzan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.dianzanCallback(entity.upid);
				}
			}
		});
		viewHolder.layout_second_dianzan
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// Uses the nested follow's upid, so the like goes to the nested
							// comment, not the main one.
							listener.dianzanCallback(entity.getFollow().upid);
						}
					}
				});
		viewHolder.layout_yuanwen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.showYuanwen(entity.mid, entity.display_cat,
							entity.header);
				}
			}
		});
		viewHolder.img_main_touxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intent2UserCommentsListActivity(activity,
						entity.uid);
			}
		});
		viewHolder.tv_main_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intent2UserCommentsListActivity(activity,
						entity.uid);
			}
		});
		viewHolder.tv_second_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intent2UserCommentsListActivity(activity,
						entity.getFollow().uid);
			}
		});
		return convertView;
	}

	class NormalViewHolder {

		LinearLayout layout_normal, layout_ad, layout_main_dianzan,
				layout_second_dianzan, layout_yuanwen;
		RelativeLayout layout_second;
		TextView tv_main_name, tv_main_time, tv_main_dianzan, tv_main_comment,
				tv_second_name, tv_second_time, tv_second_dianzan,
				tv_second_comment, tv_yuanwen;
		ImageView img_main_dianzan, img_second_dianzan;
		CustomTxNetworkImageview img_main_touxiang;

		public NormalViewHolder(View view) {
			layout_normal = (LinearLayout) view
					.findViewById(R.id.act_info_comment_main_layout);
			layout_second = (RelativeLayout) view
					.findViewById(R.id.act_info_comment_main_second_layout);
			layout_ad = (LinearLayout) view
					.findViewById(R.id.act_info_comment_ad_layout);
			layout_main_dianzan = (LinearLayout) view
					.findViewById(R.id.act_info_comment_main_dianzan_layout);
			img_main_touxiang = (CustomTxNetworkImageview) view
					.findViewById(R.id.act_info_comment_main_img);
			tv_main_name = (TextView) view
					.findViewById(R.id.act_info_comment_main_name_tv);
			tv_main_time = (TextView) view
					.findViewById(R.id.act_info_comment_main_time_tv);
			tv_main_dianzan = (TextView) view
					.findViewById(R.id.act_info_comment_main_dianzan_tv);
			img_main_dianzan = (ImageView) view
					.findViewById(R.id.act_info_comment_main_dianzan_imgv);
			tv_main_comment = (TextView) view
					.findViewById(R.id.act_info_comment_main_comment_tv);
			layout_second_dianzan = (LinearLayout) view
					.findViewById(R.id.act_info_comment_second_dianzan_layout);
			tv_second_name = (TextView) view
					.findViewById(R.id.act_info_comment_second_name_tv);
			tv_second_time = (TextView) view
					.findViewById(R.id.act_info_comment_second_time_tv);
			tv_second_dianzan = (TextView) view
					.findViewById(R.id.act_info_comment_second_dianzan_tv);
			img_second_dianzan = (ImageView) view
					.findViewById(R.id.act_info_comment_second_dianzan_img);
			tv_second_comment = (TextView) view
					.findViewById(R.id.act_info_comment_second_comment_tv);
			layout_yuanwen = (LinearLayout) view
					.findViewById(R.id.act_info_comment_yuanwen_layout);
			tv_yuanwen = (TextView) view
					.findViewById(R.id.act_info_comment_yuanwen_tv);
		}

		public void showAD() {
			layout_normal.setVisibility(View.GONE);
			layout_ad.setVisibility(View.VISIBLE);
		}

		public void showNormal() {
			layout_normal.setVisibility(View.VISIBLE);
			layout_ad.setVisibility(View.GONE);
		}

		/**
		 * showNormal runs first so a recycled row never keeps the ad layout showing. The nested
		 * block is set in both branches for the same reason.
		 */
		public void setData(CommentsListEntity entity) {
			showNormal();
			setYuanwen(entity.header);
			img_main_touxiang.setRoundedImageUrl(
					NetInterface.getImageUrl(entity.pic), InitVolley
							.getInstance().getImageLoader());
			tv_main_name.setText(entity.nickname);
			showTime(tv_main_time, entity.add_time);
			tv_main_comment.setText(entity.comment);
			tv_main_dianzan.setText(entity.getDianzanNums());
			setHasDianzan(img_main_dianzan, entity.hasDianzan());
			if (entity.hasFollow()) {
				setSecond(entity.getFollow());
			} else {
				layout_second.setVisibility(View.GONE);
			}
		}

		public void setYuanwen(String yuanwen) {
			layout_yuanwen
					.setVisibility(showYuanwen ? View.VISIBLE : View.GONE);
			// An empty header gives blank text; otherwise the header gets the "原文:" prefix.
			tv_yuanwen.setText(TextUtils.isEmpty(yuanwen) ? "" : "原文:" + yuanwen);
		}

		public void setSecond(CommentsListEntity entity) {
			layout_second.setVisibility(View.VISIBLE);
			tv_second_name.setText(entity.nickname);
			showTime(tv_second_time, entity.add_time);
			tv_second_comment.setText(entity.comment);
			tv_second_dianzan.setText(entity.getDianzanNums());
			setHasDianzan(img_second_dianzan, entity.hasDianzan());
		}

		/**
		 * The thresholds treat the difference as seconds and keep the result under six hours
		 * (21600). Examples: 59 gives "1分钟内", 150 gives "2分钟前", 7200 gives "2小时前", and 30000 shows
		 * the raw time string. A future time gives a negative difference, so min is below 1 and it
		 * shows "1分钟内".
		 */
		private void showTime(TextView tv, String time) {
			long dvalue = DateUtils.getNowtime() - DateUtils.getTime(time);
			if (dvalue < 60 * 60 * 6) {
				if (dvalue < 60 * 60) {
					int min = (int) (dvalue / 60);
					if (min < 1) {
						tv.setText("1分钟内");
					} else {
						tv.setText(((int) (dvalue / 60)) + "分钟前");
					}
				} else {
					tv.setText(((int) (dvalue / 3600)) + "小时前");
				}
			} else {
				tv.setText(time);
			}
		}

		/**
		 * Picks the filled or outline like icon; used for both the main and the nested comment.
		 */
		public void setHasDianzan(ImageView img, boolean hasDianzan) {
			img.setImageResource(hasDianzan ? R.drawable.icon_comment_dianzaned
					: R.drawable.icon_comment_dianzan);
		}
	}
}
