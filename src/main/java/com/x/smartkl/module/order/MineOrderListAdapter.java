/*
 * Turns each OrderListEntity into a row of the order list and passes row clicks to the
 * OrderClickInterface supplied by the list screen. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, fills the row from the entity, and binds fresh click listeners
 * for that position. ViewHolder.setData picks the status text, colour and visible action buttons
 * from the entity's payment state. The adapter starts no navigation itself; it only hands order or
 * goods ids outward.
 */
package com.x.smartkl.module.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.OrderListEntity;
import com.x.smartkl.interfaces.OrderClickInterface;
import com.x.smartkl.module.shop.ShopItemHolder;

public class MineOrderListAdapter extends BaseListAdapter<OrderListEntity> {

    /**
     * May be null; every listener checks it first, so a null interface leaves rows inert.
     */
    OrderClickInterface clickInterface;

    public MineOrderListAdapter(Activity activity, OrderClickInterface inter) {
        setActivity(activity);
        clickInterface = inter;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View v;
        // A null convertView means no recycled row: inflate one and cache its child lookups in a
        // holder stored as the tag. Otherwise the tag's holder is reused, so findViewById is not
        // repeated while scrolling.
        if (view == null) {
            v = mInflater.inflate(R.layout.item_order_list, null);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            v = view;
            viewHolder = (ViewHolder) v.getTag();
        }
        final OrderListEntity entity = mList.get(i);
        viewHolder.setData(entity);

        // 订单详情点击
        View.OnClickListener toDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface != null) {
                    clickInterface.normalClick(entity.id);
                }
            }
        };
        // The whole row and the detail button share one handler, and both call normalClick with
        // the order id.
        viewHolder.layout_parent.setOnClickListener(toDetailListener);
        viewHolder.btn_detail.setOnClickListener(toDetailListener);

        // 订单商品点击
        viewHolder.layout_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface != null) {
                    // Passes the goods id, so the screen can open the product rather than the
                    // order.
                    clickInterface.normalShopClick(entity.goods.id);
                }
            }
        });

        // 取消
        viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface != null) {
                    clickInterface.cancelClick(entity.id);
                }
            }
        });

        // 支付
        viewHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickInterface != null) {
                    clickInterface.payClick(entity.id);
                }
            }
        });

        return v;
    }

    class ViewHolder {
        private LinearLayout layout_parent;
        private RelativeLayout layout_shop;
        private ShopItemHolder shopItemHolder;
        private TextView tv_sn;
        private TextView tv_status;
        private TextView tv_nums;
        private TextView tv_money;
        private Button btn_cancel;
        private Button btn_pay;
        private Button btn_detail;

        /**
         * ShopItemHolder is given the entire row view, so its own lookups search the full row, not
         * just layout_shop.
         */
        public ViewHolder(View convertView) {
            layout_parent = (LinearLayout) convertView.findViewById(R.id.item_order_list_parent);
            tv_sn = (TextView) convertView.findViewById(R.id.item_order_list_sn);
            tv_status = (TextView) convertView.findViewById(R.id.item_order_list_status);
            tv_nums = (TextView) convertView.findViewById(R.id.item_order_list_nums);
            tv_money = (TextView) convertView.findViewById(R.id.item_order_list_money);
            btn_cancel = (Button) convertView.findViewById(R.id.item_order_list_cancel);
            btn_pay = (Button) convertView.findViewById(R.id.item_order_list_pay);
            btn_detail = (Button) convertView.findViewById(R.id.item_order_list_detail);
            layout_shop = (RelativeLayout) convertView.findViewById(R.id.item_order_list_shop_layout);
            shopItemHolder = new ShopItemHolder(convertView);
        }

        public void setData(OrderListEntity entity) {
            // Quantity is the fixed text "1" for every order, here and in tv_nums; total serves as
            // both the item price text and the order money.
            shopItemHolder.setData(entity.goods.cover, entity.goods.title, entity.goods.spec,
                    entity.total, "1");
            tv_sn.setText(entity.sn);
            tv_nums.setText("1");
            tv_money.setText(entity.total);

            // The checks run in this order, so an entity reporting more than one state counts as
            // unpaid before paid, and paid before cancelled. Unpaid shows pay and cancel and hides
            // detail; paid and cancelled show only detail.
            if (entity.hasUnPay()) {
                tv_status.setTextColor(activity.getResources().getColor(R.color.red_normal));
                tv_status.setText("等待付款");
                btn_detail.setVisibility(View.GONE);
                btn_pay.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (entity.hasPay()) {
                tv_status.setTextColor(activity.getResources().getColor(R.color.blue_normal));
                tv_status.setText("已付款");
                btn_detail.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
            } else if (entity.hasCancel()) {
                // A fixed ARGB colour literal rather than a colour resource, shared with the
                // unknown branch.
                tv_status.setTextColor(0xFFF39826);
                tv_status.setText("已取消");
                btn_detail.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
            } else {
                tv_status.setTextColor(0xFFF39826);
                tv_status.setText("未知");
                btn_detail.setVisibility(View.GONE);
                btn_pay.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
            }
        }
    }
}
