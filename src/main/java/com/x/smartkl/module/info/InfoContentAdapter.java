/*
 * Binds news list rows. Each row inflates one layout that holds an article block, a three-picture
 * block, a stats bar and an ad block, and shows only the blocks that fit the entity's kind.
 * getView reuses the ViewHolder of a recycled row, and the holder's setData picks one show method
 * by kind, then adds the ad block when the entity carries an ad. Row clicks go to the
 * InfoClickInterface given to the constructor. Ad clicks open the ad url through the adapter's
 * activity, which must be set with setActivity for them to do anything.
 */
package com.x.smartkl.module.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.interfaces.InfoClickInterface;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CustomNetworkImageview;

/**
 * Items come from the base adapter's mList, and each one's kind is decided by the entity's own
 * flags, tested in setData.
 */
public class InfoContentAdapter extends BaseListAdapter<InfoListEnetity> {
    /**
     * May be null, and then row clicks are ignored.
     */
    InfoClickInterface clickInterface;

    public InfoContentAdapter(InfoClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the row is inflated and its
        // views are cached in a ViewHolder stored as the tag. Otherwise the tag gives back the
        // holder built when that row was inflated, so findViewById runs once per row view rather
        // than once per bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_info_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InfoListEnetity entity = mList.get(position);
        holder.setData(entity);
        // The listener is set on every bind, not only at inflation, because it captures this
        // position's entity. A recycled row would otherwise open the item it showed before.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.infoClick(entity);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the views of one row in three groups: the article block, the ad block and the
     * picture-set block. setData toggles their visibility so that one row layout serves every
     * kind.
     */
    class ViewHolder {
        RelativeLayout layout_parent;
        LinearLayout layout_article;
        NetworkImageView img_article;
        TextView tv_article_title, tv_article_liulan, tv_article_gentie;
        ImageView img_article_type;

        LinearLayout layout_bottom;
        LinearLayout layout_ad;
        TextView tv_ad_title;
        CustomNetworkImageview img_ad;

        LinearLayout layout_imgarticle;
        TextView tv_imgarticle_title;
        NetworkImageView img_imgarticle_1, img_imgarticle_2, img_imgarticle_3;
        LinearLayout layout_imgarticle_nums;
        TextView tv_imgarticle_nums, tv_imgarticle_liulan, tv_imgarticle_gentie;

        public ViewHolder(View view) {
            layout_parent = (RelativeLayout) view
                    .findViewById(R.id.item_info_list_parent);
            layout_article = (LinearLayout) view
                    .findViewById(R.id.item_info_list_article_layout);
            img_article = (NetworkImageView) view
                    .findViewById(R.id.item_info_list_article_img);
            tv_article_title = (TextView) view
                    .findViewById(R.id.item_info_list_article_title_tv);
            tv_article_liulan = (TextView) view
                    .findViewById(R.id.item_info_list_article_liulan_tv);
            tv_article_gentie = (TextView) view
                    .findViewById(R.id.item_info_list_article_comment_tv);
            img_article_type = (ImageView) view
                    .findViewById(R.id.item_info_list_article_type);

            layout_bottom = (LinearLayout) view
                    .findViewById(R.id.item_info_list_bottom_layout);
            layout_ad = (LinearLayout) view
                    .findViewById(R.id.item_info_list_ad_layout);
            tv_ad_title = (TextView) view
                    .findViewById(R.id.item_info_list_ad_title_tv);
            img_ad = (CustomNetworkImageview) view
                    .findViewById(R.id.item_info_list_ad_img);

            layout_imgarticle = (LinearLayout) view
                    .findViewById(R.id.item_info_list_imgarticle_layout);
            tv_imgarticle_title = (TextView) view
                    .findViewById(R.id.item_info_list_imgarticle_title_tv);
            img_imgarticle_1 = (NetworkImageView) view
                    .findViewById(R.id.item_info_list_imgarticle_pic1);
            img_imgarticle_2 = (NetworkImageView) view
                    .findViewById(R.id.item_info_list_imgarticle_pic2);
            img_imgarticle_3 = (NetworkImageView) view
                    .findViewById(R.id.item_info_list_imgarticle_pic3);
            layout_imgarticle_nums = (LinearLayout) view
                    .findViewById(R.id.item_info_list_imgarticle_nums_layout);
            tv_imgarticle_nums = (TextView) view
                    .findViewById(R.id.item_info_list_imgarticle_nums_tv);
            tv_imgarticle_liulan = (TextView) view
                    .findViewById(R.id.item_info_list_imgarticle_liulan_tv);
            tv_imgarticle_gentie = (TextView) view
                    .findViewById(R.id.item_info_list_imgarticle_comment_tv);

            tv_imgarticle_nums = (TextView) view
                    .findViewById(R.id.item_info_list_imgarticle_nums_tv);
        }

        /**
         * Kinds are tested in a fixed order: special topic, picture set, video, then plain
         * article, so an entity flagged as more than one is shown as the first match. Each of the
         * four show methods hides the ad block first, and showAd runs after them and shows it
         * again. This way a recycled row never keeps the ad of the item it held before.
         */
        public void setData(InfoListEnetity entity) {
            if (entity.isZhuanti()) {
                showZhuanti(entity);
            } else if (entity.isPics()) {
                showPictureArticle(entity);
            } else if (entity.isVideo()) {
                showVideoArticle(entity);
            } else {
                showArticle(entity);
            }
            if (entity.hasAd()) {
                showAd(entity);
            }
        }

        /**
         * Sets the ad title and image and makes the whole ad block a link to ad_url via
         * IntentUtils.intent2WebShow. activity is the base adapter's field, and while it is null
         * the click does nothing.
         */
        private void showAd(final InfoListEnetity entity) {
            layout_ad.setVisibility(View.VISIBLE);
            tv_ad_title.setText(entity.ad_header);
            img_ad.setImageUrl(NetInterface.getImageUrl(entity.ad_pic),
                    InitVolley.getInstance().getImageLoader());
            layout_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        IntentUtils.intent2WebShow(activity, entity.ad_url, "");
                    }
                }
            });
        }

        /**
         * A special topic uses the article block with the topic picture and name, hides the stats
         * bar, and marks the row with the topic corner icon.
         */
        private void showZhuanti(InfoListEnetity entity) {
            layout_article.setVisibility(View.VISIBLE);
            layout_ad.setVisibility(View.GONE);
            layout_imgarticle.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);

            img_article.setImageUrl(
                    NetInterface.getImageUrl(entity.special_pic), InitVolley
                            .getInstance().getImageLoader());
            tv_article_title.setText(entity.special_name);
            img_article_type.setVisibility(View.VISIBLE);
            img_article_type.setImageResource(R.drawable.icon_info_rightfoot_zhuanti);
        }

        /**
         * A plain article fills the article block with thumbnail, title, visits and comment count.
         * The kind icon is hidden so that a recycled topic or video row does not keep its icon.
         */
        private void showArticle(InfoListEnetity entity) {
            layout_article.setVisibility(View.VISIBLE);
            layout_ad.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            layout_imgarticle.setVisibility(View.GONE);

            img_article.setImageUrl(
                    NetInterface.getImageUrl(entity.short_pic), InitVolley
                            .getInstance().getImageLoader());
            tv_article_title.setText(entity.header);
            tv_article_liulan.setText(entity.visited);
            tv_article_gentie.setText(entity.comment_count);
            img_article_type.setVisibility(View.GONE);
        }

        /**
         * A video shows the same fields as a plain article, plus the video corner icon.
         */
        private void showVideoArticle(InfoListEnetity entity) {
            layout_article.setVisibility(View.VISIBLE);
            layout_ad.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            layout_imgarticle.setVisibility(View.GONE);

            img_article.setImageUrl(
                    NetInterface.getImageUrl(entity.short_pic), InitVolley
                            .getInstance().getImageLoader());
            tv_article_title.setText(entity.header);
            tv_article_liulan.setText(entity.visited);
            tv_article_gentie.setText(entity.comment_count);

            img_article.setImageUrl(
                    NetInterface.getImageUrl(entity.short_pic), InitVolley
                            .getInstance().getImageLoader());
            img_article_type.setVisibility(View.VISIBLE);
            img_article_type.setImageResource(R.drawable.icon_info_rightfoot_shipin);
        }

        /**
         * A picture set hides the article block and fills the three-thumbnail block with its own
         * title, visits and comment count. The picture count comes from pics_count, not from the
         * size of pics.
         */
        private void showPictureArticle(InfoListEnetity entity) {
            layout_article.setVisibility(View.GONE);
            layout_ad.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            layout_imgarticle.setVisibility(View.VISIBLE);
            // Thumbnails are set only when pics holds at least three entries. With a null or
            // shorter list, the three image views are cleared.
            if (entity.pics != null && entity.pics.size() >= 3) {
            img_imgarticle_1.setImageUrl(
                    NetInterface.getImageUrl(entity.pics.get(0)), InitVolley
                            .getInstance().getImageLoader());
            img_imgarticle_2.setImageUrl(
                    NetInterface.getImageUrl(entity.pics.get(1)), InitVolley
                            .getInstance().getImageLoader());
            img_imgarticle_3.setImageUrl(
                    NetInterface.getImageUrl(entity.pics.get(2)), InitVolley
                            .getInstance().getImageLoader());
            } else {
            img_imgarticle_1.setImageUrl(null, InitVolley.getInstance().getImageLoader());
            img_imgarticle_2.setImageUrl(null, InitVolley.getInstance().getImageLoader());
            img_imgarticle_3.setImageUrl(null, InitVolley.getInstance().getImageLoader());
            }
            tv_imgarticle_title.setText(entity.header);
            tv_imgarticle_liulan.setText(entity.visited);
            tv_imgarticle_gentie.setText(entity.comment_count);
            tv_imgarticle_nums.setText(entity.pics_count);
        }

    }
}
