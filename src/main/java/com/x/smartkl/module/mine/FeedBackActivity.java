/*
 * Collects a feedback text, one of six category checkboxes and picked pictures, and uploads them
 * in one request. Category row clicks go through FeedBackClick to setChecked, which keeps one box
 * checked at a time. The submit button sends the base class's file params plus content and
 * type_name, together with getListAdd(). The title back button and the system back key both go
 * through showExitDialog, so leaving with unsent input asks for confirmation.
 */
package com.x.smartkl.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseFileSubmitActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.views.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class FeedBackActivity extends BaseFileSubmitActivity {
	EditText edt_content;
	CheckBox check_1;
	CheckBox check_2;
	CheckBox check_3;
	CheckBox check_4;
	CheckBox check_5;
	CheckBox check_6;

	TitleBar titleBar;

	/**
	 * Filled in the order check_1..check_6, so index N in setChecked and FeedBackClick addresses
	 * check_(N+1).
	 */
	ArrayList<CheckBox> list_check = new ArrayList<CheckBox>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		initTitle();
		findViews();
		initViews();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBlackTitle();
		titleBar.setTitle("意见反馈");
		titleBar.setBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
	}

	private void findViews() {
		edt_content = (EditText) findViewById(R.id.layout_feedback_edt);
		gridView = (GridView) findViewById(R.id.layout_feedback_grid);
		check_1 = (CheckBox) findViewById(R.id.layout_feedback_check_bug_check);
		check_2 = (CheckBox) findViewById(R.id.layout_feedback_check_gnjy_check);
		check_3 = (CheckBox) findViewById(R.id.layout_feedback_check_nryj_check);
		check_4 = (CheckBox) findViewById(R.id.layout_feedback_check_ggwt_check);
		check_5 = (CheckBox) findViewById(R.id.layout_feedback_check_wlwt_check);
		check_6 = (CheckBox) findViewById(R.id.layout_feedback_check_other_check);
	}

	/**
	 * Must run after findViews; otherwise the list would hold nulls and setChecked's list lookup
	 * would throw.
	 */
	private void initViews() {
		list_check.add(check_1);
		list_check.add(check_2);
		list_check.add(check_3);
		list_check.add(check_4);
		list_check.add(check_5);
		list_check.add(check_6);
		initPicList(null);
	}

	/**
	 * Maps each category row id to an index 0..5 in list_check; e.g. the
	 * layout_feedback_check_nryj_layout row gives 2, which checks check_3. Ids not listed are
	 * ignored.
	 */
	public void FeedBackClick(View view) {
		switch (view.getId()) {
		case R.id.layout_feedback_check_bug_layout:
			setChecked(0);
			break;
		case R.id.layout_feedback_check_gnjy_layout:
			setChecked(1);
			break;
		case R.id.layout_feedback_check_nryj_layout:
			setChecked(2);
			break;
		case R.id.layout_feedback_check_ggwt_layout:
			setChecked(3);
			break;
		case R.id.layout_feedback_check_wlwt_layout:
			setChecked(4);
			break;
		case R.id.layout_feedback_check_other_layout:
			setChecked(5);
			break;
		case R.id.layout_feedback_submit_btn:
			network2FeedBack();
			break;
		default:
			break;
		}

	}

	/**
	 * Clears every box, then checks exactly one; an index outside 0..5 falls back to 0, so
	 * setChecked(7) checks check_1.
	 */
	private void setChecked(int which) {
		check_1.setChecked(false);
		check_2.setChecked(false);
		check_3.setChecked(false);
		check_4.setChecked(false);
		check_5.setChecked(false);
		check_6.setChecked(false);
		if (which < list_check.size() && which >= 0) {
			list_check.get(which).setChecked(true);
		} else {
			list_check.get(0).setChecked(true);
		}
	}

	/**
	 * The loading dialog is dismissed in onComplete on either outcome; on failure the screen stays
	 * open with its input intact. The name part is "pic" plus a random number 0..9999, e.g.
	 * "pic4821".
	 */
	private void network2FeedBack() {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().workImage(NetInterface.getInstance().feedBack(),
				"pic" + new Random().nextInt(10000), getListAdd(), getFeedBackParams(), new NetWorkCallBack<Base>() {

					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							toast("感谢您的反馈，我们会尽快处理");
							finish();
						} else {
							toast(response.message());
						}
					}
				});
	}

	private HashMap<String, String> getFeedBackParams() {
		HashMap<String, String> params = getFileParams();
		String content = edt_content.getText().toString().trim();
		params.put("content", content);
		params.put("type_name", getCheckedString());
		return params;
	}

	/**
	 * Returns the label of the first checked box in order check_1..check_6; with none checked it
	 * returns the same label as check_6.
	 */
	private String getCheckedString() {

		return check_1.isChecked() ? "程序bug" : check_2.isChecked() ? "功能建议"
				: check_3.isChecked() ? "内容意见" : check_4.isChecked() ? "广告问题"
						: check_5.isChecked() ? "网络问题" : check_6.isChecked() ? "其他" : "其他";
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Closes at once only when the text is empty and checkHasNoSubmit() returns false; otherwise
	 * only the dialog's exit button calls finish(). The test uses untrimmed text, so spaces alone
	 * count as unsent input.
	 */
	private void showExitDialog() {
		if (TextUtils.isEmpty(edt_content.getText().toString())
						&& !checkHasNoSubmit()) {
			finish();
		} else {
			DialogUtils.showSimpleDialog(FeedBackActivity.this, "您还有未提交的内容，退出此界面将失去未提交的内容", "退出",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}

	}
}
