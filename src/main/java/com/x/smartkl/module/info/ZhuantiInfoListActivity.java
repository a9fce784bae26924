/*
 * Lists the articles of one topic, named and identified by intent extras, in a pull-to-refresh
 * list. When both extras are present, the title bar is set, the adapter built and the first page
 * requested with network(true). The overridden getNetWorkData fetches a page by topic id and hands
 * a successful response to initListViewState.
 */
package com.x.smartkl.module.info;

import android.os.Bundle;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.interfaces.InfoClickInterface;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.TitleBar;

public class ZhuantiInfoListActivity extends BaseListActivity<InfoListEnetity>{

	String zhuanti_id,zhuanti_name;
	InfoContentAdapter info_contentadapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zhuanti_list);
		initIntent();
		initTitle();
	}
	
	
	private void initIntent(){
		zhuanti_name=getIntent().getStringExtra(IntentUtils.INTENT_ZHUANTI_TITLE);
		zhuanti_id=getIntent().getStringExtra(IntentUtils.INTENT_ZHUANTI_ID);
		// If the name or the id is missing, it only toasts; no list or adapter is set up and the
		// screen stays open.
		if(TextUtils.isEmpty(zhuanti_name)||TextUtils.isEmpty(zhuanti_id)){
			toast("数据错误!");
		}else{
			initTitle();
			initViews();
		}
	}
	
	private void initTitle(){
		TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
	    titleBar.setTitle(zhuanti_name);
	    titleBar.setBlackTitle();
	}
	
	private void initViews(){
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.base_listview);
		info_contentadapter = new InfoContentAdapter(new InfoClickInterface() {
			@Override
			public void infoClick(InfoListEnetity entity) {
				// Every entry here opens the detail screen, whatever its type.
				IntentUtils.intent2InfoDetail(ZhuantiInfoListActivity.this, entity.mid, entity.display_cat, entity.header, entity.short_pic);
			}
		});
		info_contentadapter.setActivity(this);
		pullToRefreshListView.setAdapter(info_contentadapter);
		pullToRefreshListView.getRefreshableView().setDividerHeight(3);
		network(true);
	}
	
	
	@Override
	protected void getNetWorkData(int page) {
		DialogUtils.showLoading(this);
		// The page is sent as a string, so page 3 becomes "3".
		NetWorkUtils.getInstance().work(NetInterface.getInstance().zhuantiList(zhuanti_id,page+""), new NetWorkCallBack<InfoListEnetity>() {

			@Override
			public void onComplete(InfoListEnetity response) {
				if(response.success()){
					initListViewState(response);
				}else{
					toast(response.message());	
				}
			}
		});
	}

	@Override
	protected String setNullHintString() {
		return "暂无数据";
	}

}
