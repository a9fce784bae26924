package com.x.smartkl.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.x.smartkl.App;
import com.x.smartkl.InitAd;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseFragmentActivity;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.User;
import com.x.smartkl.interfaces.HomeFragmentClickListener;
import com.x.smartkl.module.bianmin.FragmentBianmin;
import com.x.smartkl.module.faxian.FragmentFaxian;
import com.x.smartkl.module.info.FragmentInfo;
import com.x.smartkl.module.mine.FragmentMine;
import com.x.smartkl.utils.DataUpdateUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;

public class MainActivity extends BaseFragmentActivity implements HomeFragmentClickListener {
	FragmentHome fragmentHome;
	FragmentBianmin fragmentBianmin;
	FragmentFaxian fragmentFaxian;
	FragmentInfo fragmentInfo;
	FragmentMine fragmentMine;

	Fragment[] fragments = new Fragment[5];
	RadioButton[] radios = new RadioButton[5];
	BroadcastReceiver xgreceiver;
	// Registered in onCreate, removed in onDestroy.
	InitUser.UserInfoChangedListener userStatusChangedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		App.mainActivity = this;
		initAd();

		MobclickAgent.setCatchUncaughtExceptions(false);

		findViews();
		initViews();
		initBroadcastReceiver();
	}

	private void initAd() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		InitAd.getInstance().init(this);
		InitAd.getInstance().launch(this);
		InitAd.getInstance().hideJifen(this);
	}

	private void findViews() {
		fragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_home);
		fragmentBianmin = (FragmentBianmin) getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_bianmin);
		fragmentFaxian = (FragmentFaxian) getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_faxian);
		fragmentInfo = (FragmentInfo) getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_info);
		fragmentMine = (FragmentMine) getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_mine);

		radios[0] = (RadioButton) findViewById(R.id.layout_main_radio_zixun);
		radios[1] = (RadioButton) findViewById(R.id.layout_main_radio_bianmin);
		radios[2] = (RadioButton) findViewById(R.id.layout_main_radio_home_new);
		radios[3] = (RadioButton) findViewById(R.id.layout_main_radio_faxian);
		radios[4] = (RadioButton) findViewById(R.id.layout_main_radio_wode);

		fragments[0] = fragmentInfo;
		fragments[1] = fragmentBianmin;
		fragments[2] = fragmentHome;
		fragments[3] = fragmentFaxian;
		fragments[4] = fragmentMine;
	}

	private void initViews() {
		for (RadioButton radio : radios) {
			radio.setOnClickListener(radioClickListener);
		}

		setFragmentContentViews(2);

		InitUser.getInstance().addUserStatusChangedListener(userStatusChangedListener = new InitUser.UserInfoChangedListener() {
			@Override
			public void changed(User user) {
				checkAreaSexy();
			}
		});

		checkAreaSexy();
	}

	private void checkAreaSexy() {
		if (SPHelper.getInstance().isFirstLogin() && InitUser.getInstance().hasLogin()) {
			DialogUtils.showOneBtnDialog(this, "请先设置您的小区地址和性别", "去设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.intent2ChooseAreaListActivity(MainActivity.this, true);
				}
			});
		} else {
			DataUpdateUtils.updateVersion(this, false);
		}
	}

	private View.OnClickListener radioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == radios[0]) {
				setFragmentContentViews(0);
			} else if (v == radios[1]) {
				setFragmentContentViews(1);
			} else if (v == radios[2]) {
				setFragmentContentViews(2);
			} else if (v == radios[3]) {
				setFragmentContentViews(3);
			} else if (v == radios[4]) {
				setFragmentContentViews(4);
			}
		}
	};

	public void FragmentFaxianClick(View view) {
		fragmentFaxian.FragmentFaxianClick(view);
	}

	public void FragmentHomeClick(View view) {
		fragmentHome.FragmentHomeClick(view);

	}

	public void FragmentInfoClick(View view) {
		fragmentInfo.FragmentInfoClick(view);
	}

	public void FragmentMineClick(View view) {
		fragmentMine.FragmentMineClick(view);

	}

	int last_which = -1;

	private void setFragmentContentViews(int which) {
		if (last_which != which) {
			getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3])
					.hide(fragments[4]).show(fragments[which]).commit();
		}
		for (RadioButton radio : radios) {
			radio.setChecked(false);
		}
		radios[which].setChecked(true);
		last_which = which;
	}

	public void initBroadcastReceiver() {
		xgreceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String s = intent.getStringExtra("INTENT_INFO_COMMENTS");
				if (!TextUtils.isEmpty(s)) {
					boolean isFlagInfo = "FLAG_INFO".equals(s);
				}

				String pushMsg = intent.getStringExtra("broad_rec");
				if ("got push msg".equals(pushMsg)) {
					fragmentHome.network2GetMsgStatus();
				}

			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MY_BROADCAST");
		registerReceiver(xgreceiver, intentFilter);

	}

	@Override
	public void onBackPressed() {
		DialogUtils.showExitDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == IntentUtils.REQUEST_CODE_INFO_TITLE || requestCode == IntentUtils.REQUEST_CODE_INFO_NEEDUPDATE) {
			fragmentInfo.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == IntentUtils.REQUEST_CODE_CHOOSEAREA) {
			if (resultCode == RESULT_OK) {
				checkAreaSexy();
			}
		}

	}

	@Override
	public void click(int position) {
		setFragmentContentViews(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.mainActivity = null;
		InitUser.getInstance().removeUserStatusChangedListener(userStatusChangedListener);
		InitAd.getInstance().exit(this);
		if (xgreceiver != null)
			unregisterReceiver(xgreceiver);
	}

}
