/*
 * Lets the user report a problem with an article: the article id comes from the intent as mid, row
 * clicks toggle seven reason check boxes, and submit sends the ticked reasons plus free text to
 * the server. getList turns the check boxes into label strings in a fixed order, and
 * network2ArticleError posts them with mid, closing the screen only when the server reports
 * success.
 */
package com.x.smartkl.module.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

import java.util.ArrayList;

public class InfoArticleErrorActivity extends BaseActivity {
    TitleBar titleBar;
    CheckBox checkBox_dssq, checkBox_gg, checkBox_btd, checkBox_ljcfnr, checkBox_ycbz, checkBox_nrpbyw, checkBox_qt;
    EditText edt;
    /**
     * Article id from the intent; while it is empty, submission is refused.
     */
    String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_article_error);

        initTitle();
        findViews();
        initIntent();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我要报错");
        titleBar.setBlackTitle();
    }

    private void findViews() {
        checkBox_dssq = (CheckBox) findViewById(R.id.layout_error_checkbox_dssq);
        checkBox_gg = (CheckBox) findViewById(R.id.layout_error_checkbox_gg);
        checkBox_btd = (CheckBox) findViewById(R.id.layout_error_checkbox_btd);
        checkBox_ljcfnr = (CheckBox) findViewById(R.id.layout_error_checkbox_ljcfnr);
        checkBox_ycbz = (CheckBox) findViewById(R.id.layout_error_checkbox_ycbz);
        checkBox_nrpbyw = (CheckBox) findViewById(R.id.layout_error_checkbox_nrpbyw);
        checkBox_qt = (CheckBox) findViewById(R.id.layout_error_checkbox_qt);
        edt = (EditText) findViewById(R.id.layout_artice_error_edt);
    }

    private void initIntent() {
        mid = getIntent().getStringExtra(IntentUtils.INTENT_INFO_DETAIL_ID);
        // Only warns here; the screen stays open and network2ArticleError checks again before
        // sending.
        if (TextUtils.isEmpty(mid)) {
            toast("数据错误请重试!");
        }
    }


    /**
     * Each row toggles its own check box, so the whole row is a tap target; the submit button
     * starts the request, and any other id is ignored.
     */
    public void ArticleErrorClick(View view) {
        switch (view.getId()) {
            case R.id.layout_error_checkbox_dssq_layout:
                checkBox_dssq.setChecked(!checkBox_dssq.isChecked() ? true : false);
                break;
            case R.id.layout_error_checkbox_gg_layout:
                checkBox_gg.setChecked(!checkBox_gg.isChecked() ? true : false);
                break;
            case R.id.layout_error_checkbox_btd_layout:
                checkBox_btd.setChecked(!checkBox_btd.isChecked() ? true : false);
                break;
            case R.id.layout_error_checkbox_ljcfnr_layout:
                checkBox_ljcfnr.setChecked(!checkBox_ljcfnr.isChecked() ? true : false);
                break;
            case R.id.layout_error_checkbox_ycbz_layout:
                checkBox_ycbz.setChecked(!checkBox_ycbz.isChecked() ? true : false);
                break;
            case R.id.layout_error_checkbox_nrpbyw_layout:
                checkBox_nrpbyw.setChecked(!checkBox_nrpbyw.isChecked() ? true : false);
                break;
            case R.id.layout_error_checkbox_qt_layout:
                checkBox_qt.setChecked(!checkBox_qt.isChecked() ? true : false);
                break;
            case R.id.layout_artice_error_submit:
                network2ArticleError();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the reason labels in the check boxes' fixed order, so ticking ads and typos gives
     * [广告, 有错别字]; with nothing ticked the list is empty and is still sent.
     */
    private ArrayList<String> getList() {
        ArrayList<String> list = new ArrayList<String>();
        if (checkBox_dssq.isChecked())
            list.add("低俗色情");
        if (checkBox_gg.isChecked())
            list.add("广告");
        if (checkBox_btd.isChecked())
            list.add("标题党");
        if (checkBox_ljcfnr.isChecked())
            list.add("老旧重复内容");
        if (checkBox_ycbz.isChecked())
            list.add("有错别字");
        if (checkBox_nrpbyw.isChecked())
            list.add("内容排版有误");
        if (checkBox_qt.isChecked())
            list.add("其它");
        return list;
    }

    private void network2ArticleError() {
        if (TextUtils.isEmpty(mid)) {
            toast("数据错误请重试!");
            return;
        }
        DialogUtils.showLoading(this);
        // The free text is sent as typed, even when empty; the server message is toasted on every
        // completion and the screen closes only on success, so after a failure the user's choices
        // stay in place for another try.
        NetWorkUtils.getInstance().work(NetInterface.getInstance().articleError(mid, getList(), edt.getText().toString()),
                new NetWorkCallBack<Base>() {

                    @Override
                    public void onComplete(Base response) {
                        DialogUtils.dismissLoading();
                        toast(response.message());
                        if (response.success()) {
                            finish();
                        }
                    }
                });
    }
}
