/*
 * Base screen for a paged pull-to-refresh list. A pull-down restarts at page 1 and a pull-up asks
 * for the next page; the subclass fetches that page in getNetWorkData and passes the response to
 * initListViewState, which merges it into mList, shows the empty view if needed and hands mList to
 * the adapter. mPage and mIsRefresh carry the request's state into that merge.
 */
package com.x.smartkl.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.entity.BaseListResult;
import com.x.smartkl.utils.DialogUtils;

import java.util.ArrayList;

public abstract class BaseListActivity<T extends BaseListResult<T>> extends BaseActivity
{
	protected LinearLayout null_layout;
	protected TextView null_tv;
	protected boolean mIsRefresh;
	protected PullToRefreshListView pullToRefreshListView;
	protected ArrayList<T> mList;
	protected int mPage;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPullListView();
	}

	protected void initPullListView()
	{
		// Posted rather than run directly, so it runs after onCreate has returned; the subclass
		// can set its layout and assign pullToRefreshListView after calling super.onCreate.
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
					{
						network(true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
					{
						network(false);
					}
				});
				null_layout = (LinearLayout) findViewById(R.id.layout_base_listview_null_layout);
				null_tv = (TextView) findViewById(R.id.layout_base_listview_null_tv);
			}
		});
	}

	protected void network(final boolean isRefresh)
	{
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				cancleNull();
				mIsRefresh = isRefresh;
				// A refresh resets to 1 and a pull-up increments, so after page 2 the next request
				// is 3; from the initial 0 a first pull-up asks for page 1.
				mPage = mIsRefresh ? 1 : ++mPage;
				getNetWorkData(mPage);
			}
		});
	}

	/**
	 * 需要在network中调用此方法
	 */
	protected void initListViewState(T response)
	{
		ArrayList<T> newList = response.d;
		if (response.success())
		{
			// Replace on a page-1 refresh or before anything has loaded. The response's own list
			// becomes mList, so later pages are appended to that object. A pull-up that reaches
			// page 1 still appends.
			if ((mPage == 1 && mIsRefresh) || mList == null)
			{
				if (newList == null)
				{
					mList = new ArrayList<>();
				}
				else
				{
					mList = newList;
				}
			}
			else
			{
				if (newList != null)
				{
					mList.addAll(newList);
				}
			}
			if (mList == null || mList.size() == 0)
			{
				String string = setNullHintString();
				if (TextUtils.isEmpty(string))
				{
					string = getString(R.string.toast_listview_nodata);
				}
				setNull(string);
			}
			if (mPage != 1 && (newList == null || newList.size() == 0))
			{
				toast(R.string.toast_no_more_data);
			}
		}

		// Runs on failure too: mList is left unchanged, but the refresh indicator and loading
		// dialog are still cleared. An adapter must already be set on the ListView, since the
		// result is used without a check.
		getRightAdapter().setData(mList);
		pullToRefreshListView.onRefreshComplete();
		DialogUtils.dismissLoading();
	}

	abstract protected String setNullHintString();

	/**
	 * list数据加载类
	 *
	 * @param page
	 *        页数
	 */
	abstract protected void getNetWorkData(int page);

	public int getRightPosition(int position)
	{
		// Maps a click position to a data index; with one header view, position 3 becomes index 2.
		int realPosition = position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
		return realPosition;
	}

	/**
	 * 因为listview下，拥有headview，所以要用这个方法获取正确的listview对应的adapter
	 * </p>
	 *
	 * @return 数据对应的<B>ListView</B>的适配器
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseListAdapter<T> getRightAdapter()
	{
		BaseListAdapter<T> adapter = null;
		ListView listView = pullToRefreshListView.getRefreshableView();
		if (listView.getAdapter() instanceof HeaderViewListAdapter)
		{
			HeaderViewListAdapter hva = (HeaderViewListAdapter) listView.getAdapter();
			adapter = (BaseListAdapter<T>) hva.getWrappedAdapter();
		}
		else
		{
			adapter = (BaseListAdapter<T>) listView.getAdapter();
		}
		return adapter;
	}

	protected void setNull(String text)
	{
		null_layout.setVisibility(View.VISIBLE);
		null_tv.setText(text);
	}

	protected void cancleNull()
	{
		null_layout.setVisibility(View.GONE);
	}
}
