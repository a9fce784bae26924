/*
 * Base for pull-to-refresh grid screens that load data by page. Pulling down reloads page 1 and
 * pulling up asks for the next page through the subclass's getNetWorkData. The subclass then
 * passes the response to initListViewState, which replaces or extends mList and hands it to the
 * grid's adapter. Empty and finished states are routed through dataStatus, either to a registered
 * listener or to the built-in empty view.
 */
package com.x.smartkl.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.x.smartkl.R;
import com.x.smartkl.entity.BaseListResult;
import com.x.smartkl.utils.DialogUtils;

import java.util.ArrayList;

public abstract class BaseGridActivity<T extends BaseListResult<T>> extends
		BaseActivity {

	protected PullToRefreshGridView pullToRefreshGridView;

	/**
	 * Page last requested: 1 after a refresh and incremented by each pull-up.
	 */
	protected int mPage;
	
	protected ArrayList<T> mList;

	protected boolean mIsRefresh;

	protected LinearLayout null_layout;
	protected TextView null_tv;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPullListView();
	}

	protected void initPullListView() {
		// Posted rather than run directly, so it runs after onCreate returns. By then the subclass
		// has had the chance to set pullToRefreshGridView and its content view.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pullToRefreshGridView
						.setOnRefreshListener(new OnRefreshListener2<GridView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								network(true);
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								network(false);
							}
						});

				null_layout = (LinearLayout) findViewById(R.id.layout_base_gridview_null_layout);
				null_tv = (TextView) findViewById(R.id.layout_base_gridview_null_tv);
			}
		});
	}

	protected void network(final boolean isRefresh) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cancleNull();
				mIsRefresh = isRefresh;
				// Example: with mPage at 3, a pull-up requests page 4, and a pull-down resets to
				// 1.
				mPage = mIsRefresh ? 1 : mPage + 1;
				getNetWorkData(mPage);
			}
		});
	}

	public static final int TYPE_COMPLETE = 1;
	public static final int TYPE_NULL = 2;

	protected void initListViewState(T response) {
		ArrayList<T> newList = response.d;
		if (response.success()) {
			// A refreshed first page, or no list yet, replaces the list. Otherwise the new items
			// are appended. A null page becomes an empty list.
			if (mPage == 1 && mIsRefresh || mList == null) {
				mList = (newList == null ? new ArrayList<T>() : newList);
			} else {
				if (newList != null) {
					mList.addAll(newList);
				}
			}
			if (mList == null || mList.size() == 0) {
				String string = setNullHintString();
				if (TextUtils.isEmpty(string)) {
					string = getString(R.string.toast_listview_nodata);
				}
				dataStatus(TYPE_NULL, string);
			}
			// Only a later page that comes back empty shows the no-more-data toast.
			if (mPage != 1 && (newList == null || newList.size() == 0))
				toast(R.string.toast_no_more_data);
		}
		// Runs even when the response failed, so the refresh spinner and loading dialog always
		// stop. TYPE_COMPLETE is always reported after any TYPE_NULL.
		getRightAdapter().setData(mList);
		pullToRefreshGridView.onRefreshComplete();
		DialogUtils.dismissLoading();
		dataStatus(TYPE_COMPLETE, "");
	}

	public int getRightPosition(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public BaseListAdapter<T> getRightAdapter() {
		GridView refreshableView = pullToRefreshGridView.getRefreshableView();
		BaseListAdapter<T> adapter = (BaseListAdapter<T>) refreshableView
				.getAdapter();
		return adapter;
	}

	protected abstract void getNetWorkData(int page);

	protected void setNull(String text) {
		null_layout.setVisibility(View.VISIBLE);
		null_tv.setText(text);
	}

	protected void cancleNull() {
		null_layout.setVisibility(View.GONE);
	}

	protected abstract String setNullHintString();

	private OnListDataListener onListDataListener;

	protected void setOnListDataListener(
			OnListDataListener onListDataListener) {
		this.onListDataListener = onListDataListener;
	}

	/**
	 * A registered listener receives every status. Without one, only TYPE_NULL has an effect: it
	 * shows the empty layout.
	 */
	protected void dataStatus(int type, String string) {
		if (onListDataListener != null) {
			onListDataListener.dataStatus(type, string);
		} else {
			if (type == TYPE_NULL) {
				setNull(string);
			}
		}
	}

	public interface OnListDataListener {
		public void dataStatus(int type, String string);
	}

}
