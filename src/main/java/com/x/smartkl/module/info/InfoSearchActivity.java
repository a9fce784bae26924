/*
 * Searches information articles by keyword and shows past search terms, swapping between a history
 * panel and a pull-to-refresh result list. Typing non-empty text shows the result panel and stores
 * the keyword in key. Clearing the box brings back the history panel and fetches the history
 * again. Searches start with the inherited network(true), and the overridden getNetWorkData(page)
 * sends the stored key and that page to network2SearchInfo. Picking a history entry fills the box,
 * sets key and searches at once, and onResume repeats the search whenever key is non-empty.
 */
package com.x.smartkl.module.info;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseListActivity;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.entity.InfoSearchHistoryListEntity;
import com.x.smartkl.interfaces.InfoClickInterface;
import com.x.smartkl.interfaces.StringCallBack;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;

public class InfoSearchActivity extends BaseListActivity<InfoListEnetity> {
	LinearLayout layout_history;
	LinearLayout layout_pulllist;
	EditText edt_search;
	/**
	 * Keyword sent with every result page; it is set by typing or by picking a history entry, and
	 * clearing the box leaves it unchanged.
	 */
	String key;
	ListView listView;
	TextView tv_btn_cancel;

	InfoContentAdapter info_contentadapter;
	InfoSearchHistoryAdapter historyAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_info_search);
		findViews();
		initViews();
	}
	
	private void findViews(){
		layout_history=(LinearLayout)findViewById(R.id.layout_info_search_history_layout);
		layout_pulllist=(LinearLayout)findViewById(R.id.layout_info_search_pulllist_layout);
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.base_listview);
		listView=(ListView)findViewById(R.id.layout_info_search_list);
		edt_search=(EditText)findViewById(R.id.act_article_search_edt);
		tv_btn_cancel=(TextView)findViewById(R.id.act_article_search_btn_cancel);
	}
	private void initViews(){
		layout_pulllist.setVisibility(View.GONE);
		layout_history.setVisibility(View.VISIBLE);
		// Without a login only the prompt is shown; the screen still sets up and requests the
		// history below.
		if(!InitUser.getInstance().hasLogin()){
			InitUser.getInstance().showUnLoginDialog(this, "搜索历史");
		}
		
		tv_btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling and pressing back both report RESULT_OK to the caller.
				setResult(RESULT_OK);
				finish();
			}
		});
		initInfoAdapter();
		initHistoryAdapter();
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing alone never searches; it only swaps panels and records the keyword, and
				// the search starts from the keyboard action handled below.
				if(!TextUtils.isEmpty(s.toString())){
					layout_pulllist.setVisibility(View.VISIBLE);
					layout_history.setVisibility(View.GONE);
					key=s.toString();
				}else{
					// A fresh adapter drops the previous results, so the list is empty the next
					// time the result panel is shown.
					initInfoAdapter();
					layout_pulllist.setVisibility(View.GONE);
					layout_history.setVisibility(View.VISIBLE);
					network2SearchHistory();
				}

			}
		});
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
	           @Override 
	           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 

	              boolean handled = false; 
	              // IME_NULL is the action id reported for the enter key, so both it and the
	              // search key trigger the same path, and either counts as handled.
	              if(actionId == EditorInfo.IME_ACTION_SEARCH|| actionId==EditorInfo.IME_NULL){ 
	            	  
	                 // The check reads the box itself rather than key, since key keeps the last
	                 // term after the box is cleared.
	                 if(TextUtils.isEmpty(edt_search.getText().toString())){
	                 	toast("请输入搜索内容");
	                 }else{
	                	    
	         				network(true);
	                 }
	                 handled = true; 
	              } 
	              return handled; 
	           } 
	        }); 
		network2SearchHistory();
	}
	private void initInfoAdapter() {
		info_contentadapter = new InfoContentAdapter(new InfoClickInterface() {
			@Override
			public void infoClick(InfoListEnetity entity) {
				// Topic entries open the topic list, picture entries open the picture viewer, and
				// all others open the article detail screen.
				if (entity.isZhuanti()) {
					IntentUtils.intent2ZhuantiInfoList(InfoSearchActivity.this, entity.special,
							entity.special_name);
				} else if (entity.isPics()) {

					IntentUtils.intent2InfoPicActivity(InfoSearchActivity.this,
							entity.mid, entity.header, entity.short_pic);

				} else {
					IntentUtils.intent2InfoDetail(InfoSearchActivity.this,
							entity.mid, entity.display_cat, entity.header,
							entity.short_pic);
				}
			}
		});
		info_contentadapter.setActivity(this);
		pullToRefreshListView.setAdapter(info_contentadapter);
		pullToRefreshListView.getRefreshableView().setDividerHeight(3);
	}
	
	private void initHistoryAdapter(){
		historyAdapter = new InfoSearchHistoryAdapter(new StringCallBack() {
			@Override
			public void gotString(String string) {
				edt_search.setText(string);
				// setText already fires afterTextChanged, which swaps the panels and sets key; the
				// caret is moved to the end of the filled-in term.
				edt_search.setSelection(string.length());
				key=string;
				network(true);
			}
		});
		listView.setAdapter(historyAdapter);
	}

	@Override
	protected void getNetWorkData(int page) {
		// The base class passes the page as an int and the request takes it as a string, so page 2
		// is sent as "2".
		network2SearchInfo(key, page + "");

	}

	/**
	 * 资讯搜索
	 */
	private void network2SearchInfo(String key, String pages) {
		// Panels are swapped here too, because history picks and onResume can search without the
		// panel-swapping text change.
		layout_pulllist.setVisibility(View.VISIBLE);
		layout_history.setVisibility(View.GONE);
		DialogUtils.showLoading(this);
		// Pages hold 20 items. On success initListViewState takes the response into the list; on
		// failure the server message is toasted.
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().infoSearch(key, pages, "20"),
				new NetWorkCallBack<InfoListEnetity>() {

					@Override
					public void onComplete(InfoListEnetity response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							initListViewState(response);

						} else {
							toast(response.message());
						}
					}
				});
	}
	
	private void network2SearchHistory() {
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().searchHistory(),
				new NetWorkCallBack<InfoSearchHistoryListEntity>() {

					@Override
					public void onComplete(InfoSearchHistoryListEntity response) {
						if (response.success()) {
							// The adapter is given the history list from the response's d field.
							historyAdapter.setData(response.d);
						} else {
							toast(response.message());
						}
					}
				});
	}

	@Override
	protected String setNullHintString() {
		return "无搜索结果";
	}
	
	

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK as with the cancel button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Repeats the search on every resume once a keyword is in, e.g. on return from a detail
	 * screen.
	 */
	@Override
		protected void onResume() {
			super.onResume();
			// onResume also runs right after onCreate, when key is still empty, so the first
			// resume does not search.
			if(pullToRefreshListView!=null && !TextUtils.isEmpty(key)){
				network(true);
			}
		}
}
