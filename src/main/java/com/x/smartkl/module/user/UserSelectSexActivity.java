package com.x.smartkl.module.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.User;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

/**
 * Lets the user choose male or female in two highlighted rows, starting from the stored sex when
 * logged in. Each tap repaints the rows, sends the choice to the server and calls InitUser's
 * relogin on success. With the boolean intent extra set (isMust), the back button reads "完成".
 * Requests then run without a loading dialog or toast. done() sends the choice once more, calls
 * SPHelper.setFirstLogin and finishes with RESULT_OK.
 */
public class UserSelectSexActivity extends BaseActivity {
	private static final int MAN = 0;
	private static final int WOMAN = 1;

	private RelativeLayout layout_man;
	private RelativeLayout layout_woman;
	private TextView tv_man;
	private TextView tv_woman;

	/**
	 * The current choice: the stored sex, then the tapped row.
	 */
	private int sexy = MAN;

	TitleBar titleBar;
	boolean isMust = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_sexy);

		initTitle();
		findViews();
		initViews();
	}

	private void initTitle() {
		isMust = getIntent().getBooleanExtra(IntentUtils.INTENT_KEY, false);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("用户性别");
		titleBar.setBlackTitle();
		if (isMust) {
			titleBar.setBackTxt("完成");
			titleBar.setBackClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					done();
				}
			});
		}
	}

	private void findViews() {
		layout_man = (RelativeLayout) findViewById(R.id.layout_select_sexy_man);
		layout_woman = (RelativeLayout) findViewById(R.id.layout_select_sexy_woman);
		tv_man = (TextView) findViewById(R.id.layout_select_sexy_man_tv);
		tv_woman = (TextView) findViewById(R.id.layout_select_sexy_woman_tv);
	}

	private void initViews() {
		if (InitUser.getInstance().hasLogin()) {
			User user = InitUser.getInstance().getUserInfo();
			// Anything that is not woman maps to MAN, so the man row is highlighted by default.
			sexy = user.isWoman() ? WOMAN : MAN;
			changeSexy(sexy);
		}
	}

	public void SelectSexyClick(View view) {
		switch (view.getId()) {
		case R.id.layout_select_sexy_man:
			sexy = MAN;
			changeSexy(MAN);
			break;
		case R.id.layout_select_sexy_woman:
			sexy = WOMAN;
			changeSexy(WOMAN);
			break;
		default:
			break;
		}

		// Sent on every tap, even when the tapped row is already the current choice.
		network2ChangeSexy();

	}

	private void changeSexy(int which) {
		layout_man.setBackgroundResource(which == MAN ? R.color.blue_normal
				: R.color.white_back_normal);
		// which != MAN gives the same result as which == WOMAN for the two values used here.
		layout_woman.setBackgroundResource(which != MAN ? R.color.blue_normal
				: R.color.white_back_normal);
		tv_man.setTextColor(getResources().getColor(
				which == MAN ? R.color.white_sexy_pressed
						: R.color.white_sexy_normal));
		tv_woman.setTextColor(getResources().getColor(
				which == WOMAN ? R.color.white_sexy_pressed
						: R.color.white_sexy_normal));
	}

	/**
	 * 网络请求更改性别
	 */
	private void network2ChangeSexy() {
		// In isMust mode the request runs silently: no loading dialog and no message toast.
		if (!isMust) {
			DialogUtils.showLoading(this);
		}
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().changeSexy(
						sexy == MAN ? "1" : "2"),
				new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						if (!isMust) {
							DialogUtils.dismissLoading();
							toast(response.message());
						}
						if (response.success()) {
							InitUser.getInstance().network2Relogin(
									UserSelectSexActivity.this, null);
						}
					}
				});
	}

	private void done() {
		if (isMust) {
			// The request is not awaited; the flag, toast and finish happen at once, whatever its
			// outcome.
			network2ChangeSexy();
			SPHelper.getInstance().setFirstLogin();
			toast("完成设置");

			setResult(Activity.RESULT_OK);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same path as the title bar button, so in isMust mode it
		// also sends the choice and completes setup.
		done();
	}
}
