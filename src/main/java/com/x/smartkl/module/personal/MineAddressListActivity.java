/*
 * Address list screen whose page loader is empty and sends no request; its empty hint matches the
 * manage list's.
 */
package com.x.smartkl.module.personal;

import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.TestListEnetity;

public class MineAddressListActivity extends BaseListActivity<TestListEnetity> {

	@Override
	protected void getNetWorkData(int page) {
	}

	@Override
	protected String setNullHintString() {
		return "暂无收货地址";
	}

}
