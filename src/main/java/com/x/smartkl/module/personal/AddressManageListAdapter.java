/*
 * Binds each address row and forwards taps to the AddressCallBackListener given at construction:
 * taps on the row itself and on its default, edit and delete areas. Rows are recycled through a
 * ViewHolder stored as the view's tag, so getView rebinds text and listeners on every call. Row
 * and edit taps pass the whole entity, while delete and set-default pass only the address id.
 */
package com.x.smartkl.module.personal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.AddressListEntity;
import com.x.smartkl.interfaces.AddressCallBackListener;

public class AddressManageListAdapter extends BaseListAdapter<AddressListEntity> {

	/**
	 * May be null; each listener checks it before calling.
	 */
	AddressCallBackListener callBackListener;

	public AddressManageListAdapter(AddressCallBackListener _callBackListener) {
		callBackListener = _callBackListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is available; its holder is stored in
		// the tag for later calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_address_manage_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so that each listener refers to the address this row shows now, not
		// the one it showed before it was recycled.
		final AddressListEntity entity = mList.get(position);
		viewHolder.setData(entity);

		// Listeners are replaced on each bind; if the old ones stayed, they would act on the
		// previously bound address.
		viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBackListener != null) {
					callBackListener.normalClick(entity);
				}
			}
		});

		viewHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBackListener != null) {
					callBackListener.deleteClick(entity.id);
				}
			}
		});
		viewHolder.layout_edt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBackListener != null) {
					callBackListener.editClick(entity);
				}
			}
		});
		viewHolder.layout_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBackListener != null) {
					callBackListener.defaultClick(entity.id);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row.
	 */
	class ViewHolder {
		LinearLayout layout_parent;
		LinearLayout layout_click;
		TextView     tv_name;
		TextView     tv_phone;
		TextView     tv_address;
		LinearLayout layout_default;
		CheckBox     check_default;
		LinearLayout layout_edt;
		LinearLayout layout_delete;

		public ViewHolder(View view) {
			layout_parent = (LinearLayout) view.findViewById(R.id.act_address_manage_item_layout);
			layout_click = (LinearLayout) view.findViewById(R.id.act_address_manage_item_clicklayout);

			tv_name = (TextView) view.findViewById(R.id.act_address_manage_item_name);
			tv_phone = (TextView) view.findViewById(R.id.act_address_manage_item_phone);

			tv_address = (TextView) view.findViewById(R.id.act_address_manage_item_address);
			layout_default = (LinearLayout) view.findViewById(R.id.act_address_manage_item_default_check_parent);
			check_default = (CheckBox) view.findViewById(R.id.act_address_manage_item_default_check);

			layout_edt = (LinearLayout) view.findViewById(R.id.act_address_manage_item_edt_layout);
			layout_delete = (LinearLayout) view.findViewById(R.id.act_address_manage_item_delete_layout);
		}

		public void setData(AddressListEntity entity) {
			// The entity's city is passed as the province argument and shown in front of the
			// street address.
			setData(entity.name, entity.mobile, entity.city, entity.address, entity.isDefaultAddress());
		}

		private void setData(String name, String phone, String province, String address, boolean isDefault) {
			tv_name.setText(name);
			tv_phone.setText(phone);
			// The two parts are joined with no separator, e.g. city X and address Y show as XY.
			tv_address.setText(province + address);
			check_default.setChecked(isDefault);
		}
	}
}
