/*
 * Lists the housing blocks near the device's Baidu location and lets the user pick one. A
 * confirmation dialog then sends a change request, and a success triggers a relogin. With the
 * boolean intent extra set (isMust), the screen is one step of a required setup. In that mode the
 * right button leads to sex selection and back is guarded by exit(). Once SPHelper no longer
 * reports a first login, the screen finishes with RESULT_OK, either on resume or through exit().
 */
package com.x.smartkl.module.user;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.x.smartkl.InitLocation;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.AreaListEntity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.interfaces.ChooseAreaPositionInterface;
import com.x.smartkl.interfaces.NetworkListener;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

public class UserChooseAreaActivity extends BaseActivity {
	TitleBar titleBar;
	TextView tv_area;
	ListView listView;
	/**
	 * Read from the intent in initTitle; it changes the title bar, back handling, onResume and
	 * whether a successful change closes the screen.
	 */
	boolean isMust = false;

	UserChooseAreaListAdapter adapter;
	/**
	 * Last tapped row, read when the confirmation dialog's button is pressed.
	 */
	AreaListEntity now_entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_choose_area);

		initTitle();
		findViews();
		initViews();
	}

	private void initTitle() {
		isMust = getIntent().getBooleanExtra(IntentUtils.INTENT_KEY, false);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBlackTitle();
		titleBar.setTitle("选择小区");
		if (isMust) {
			titleBar.setRightBtnText("设置性别");
			titleBar.setRightBtnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String string = tv_area.getText().toString();
					// Text of one character or less counts as no block chosen.
					if (TextUtils.isEmpty(string) || string.length() <= 1) {
						toast("请先选择您的小区信息");
					} else {
						IntentUtils.intent2UserSelectSexActivity(
								UserChooseAreaActivity.this, true);
					}
				}
			});
			titleBar.setBackClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exit();
				}
			});
		}
	}

	private void findViews() {
		tv_area = (TextView) findViewById(R.id.layout_user_choose_area_tv);
		listView = (ListView) findViewById(R.id.layout_user_choose_area_list);
	}

	private void initViews() {
		listView.setDivider(new ColorDrawable(0xfff5f5f5));
		listView.setDividerHeight(2);
		adapter = new UserChooseAreaListAdapter(
				new ChooseAreaPositionInterface() {
					@Override
					public void click(AreaListEntity entity) {
						now_entity = entity;
						tv_area.setText(entity.block_name);
						// tv_area changes on the tap itself, before confirmation, so the isMust
						// checks see the tapped name even if the change was never confirmed.
						showDialog();
					}
				});
		listView.setAdapter(adapter);

		// Prefills the stored block name, so in isMust mode a user who already has a block passes
		// the length checks.
		tv_area.setText(InitUser.getInstance().getUserInfo().block_name);
		initLocation();
	}

	private void showDialog() {
		if (now_entity != null) {
			DialogUtils.showSimpleDialog(this, "是否将 "
					+ now_entity.block_name + " 设为您所在的小区?", "是",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							network2ChangeArea(now_entity.block_id);
						}
					});
		}
	}

	private void initLocation() {
		InitLocation.getInstance().init(this);
		InitLocation.getInstance().setLocationCallBackLinstener(
				new InitLocation.LocationCallBackLinstener() {
					@Override
					public void callback(BDLocation location) {
						// A null location is ignored, leaving the list empty.
						if (location != null) {
							int locType = location.getLocType();
							// 62、63、167 为定位失败的返回码
							if (BDLocation.TypeCriteriaException == locType
									|| BDLocation.TypeNetWorkException == locType
									|| BDLocation.TypeServerError == locType) {
								DialogUtils
										.showOneBtnDialog(
												UserChooseAreaActivity.this,
												"定位错误!请检查您的网络或移动至开阔位置!如您为Android6.0以上系统版本,请检查权限",
												"知道了", new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// This closes the screen directly, without the
														// isMust checks in exit().
														finish();
													}
												});
							} else {
								// Coordinates go to areaList as decimal strings, longitude first.
								network2AreaList(location.getLongitude() + "",
										location.getLatitude() + "");
							}
						}
					}
				});
		// Started only after the callback is set, so the first fix reaches it.
		InitLocation.getInstance().getLocationClient().start();
	}

	private void network2AreaList(String lng, String lat) {
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().areaList(lng, lat),
				new NetWorkCallBack<AreaListEntity>() {
					@Override
					public void onComplete(AreaListEntity response) {
						if (response.success()) {
							// On failure the previous list stays shown and only the message is
							// toasted.
							adapter.setData(response.d);
						} else {
							toast(response.message());
						}
					}
				});
	}

	/**
	 * 修改小区
	 */
	private void network2ChangeArea(String block_id) {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().changeArea(block_id),
				new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						toast(response.message());
						if (response.success()) {
							InitUser.getInstance().network2Relogin(
									UserChooseAreaActivity.this,
									new NetworkListener() {
										@Override
										public void netFinish(boolean result) {
											// 已经更换完毕小区,自动退出
											if (!isMust) {
												finish();
											}
										}
									});
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果注册的话，选择完小区后，自动跳转出此界面
		if (!SPHelper.getInstance().isFirstLogin() && isMust) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
	}

	/**
	 * 退出时需要判断一下
	 */
	private void exit() {
		if (isMust) {
			String string = tv_area.getText().toString();
			// All three conditions must pass: text longer than one character, and no first login
			// still pending.
			if (TextUtils.isEmpty(string) || string.length() <= 1
					|| SPHelper.getInstance().isFirstLogin()) {
				DialogUtils.showOneBtnDialog(this, "请先完成小区选择和性别设置",
						"知道了", null);
			} else {
				setResult(Activity.RESULT_OK);
				this.finish();
			}
		} else {
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the same guard as the title bar back button.
		exit();
	}
}
