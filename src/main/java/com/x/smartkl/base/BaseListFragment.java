/*
 * Fragment twin of the list base class. The refresh listener and empty-view lookups are posted
 * from onViewCreated, so they run once the fragment's view exists. A pull-down loads page 1 and a
 * pull-up loads the next page through getNetWorkData. initListViewState merges the result into
 * mList and can optionally leave the loading dialog open. updateListStatus redraws after local
 * edits to mList without fetching anything. The fragment supplies its own toast helpers.
 */
package com.x.smartkl.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.x.smartkl.R;
import com.x.smartkl.entity.BaseListResult;
import com.x.smartkl.utils.DialogUtils;

import java.util.ArrayList;

public abstract class BaseListFragment<T extends BaseListResult<T>> extends Fragment
{
	protected LinearLayout null_layout;
	protected TextView null_tv;
	protected boolean mIsRefresh;
	protected PullToRefreshListView pullToRefreshListView;
	protected ArrayList<T> mList;
	protected int mPage;
	Handler handler = new Handler();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initPullListView();
	}

	protected void initPullListView()
	{
		// Posted so it runs after onViewCreated returns, once the subclass has assigned
		// pullToRefreshListView.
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
				null_layout = (LinearLayout) getView().findViewById(R.id.layout_base_listview_null_layout);
				null_tv = (TextView) getView().findViewById(R.id.layout_base_listview_null_tv);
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
				// A refresh resets to 1; otherwise the page goes up by one, e.g. from 2 to 3.
				mPage = mIsRefresh ? 1 : ++mPage;
				getNetWorkData(mPage);
			}
		});
	}

	abstract protected void getNetWorkData(int page);

	/**
	 * 需要在network中调用此方法
	 */
	protected void initListViewState(T response)
	{
		initListViewState(response, true);
	}

	/**
	 * 需要在network中调用此方法
	 * 
	 * @param isDialogDismiss
	 *            是否关闭加载框
	 */
	protected void initListViewState(T response, boolean isDialogDismiss)
	{
		ArrayList<T> newList = response.d;
		if (response.success())
		{
			// Replace on a page-1 refresh or on the first load; otherwise append. An empty later
			// page shows the no-more-data toast below, while an empty first page shows the empty
			// view.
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
		// Requires an adapter already set on the ListView. This runs even when the response did
		// not succeed.
		getRightAdapter().setData(mList);
		pullToRefreshListView.onRefreshComplete();
		// Passing false leaves the loading dialog for the caller to dismiss.
		if (isDialogDismiss)
		{
			DialogUtils.dismissLoading();
		}
	}

	/***
	 * 用于Fragment二级页面，数据无需获取，只需重新设置一下mList即可
	 */
	protected void updateListStatus()
	{
		// Unlike initListViewState, this branch also hides the empty view, because no prior
		// network call has run cancleNull.
		if (mList == null || mList.size() == 0)
		{
			String string = setNullHintString();
			if (TextUtils.isEmpty(string))
			{
				string = getString(R.string.toast_listview_nodata);
			}
			setNull(string);
		}
		else
		{
			cancleNull();
		}
		getRightAdapter().notifyDataSetChanged();
	}

	abstract protected String setNullHintString();

	protected void setNull(String text)
	{
		// null_layout and null_tv are assigned only in the posted runnable of initPullListView, so
		// this needs that runnable to have run.
		null_layout.setVisibility(View.VISIBLE);
		null_tv.setText(text);
	}

	protected void cancleNull()
	{
		null_layout.setVisibility(View.GONE);
	}

	public int getRightPosition(int position)
	{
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
		// ListView wraps its adapter in HeaderViewListAdapter when headers or footers are present,
		// so it is unwrapped here to reach the BaseListAdapter.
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

	public void toast(String string)
	{
		// Empty or null text shows nothing. The activity supplies the toast's context.
		if (!TextUtils.isEmpty(string))
		{
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
		}
	}

	public void toast(int string)
	{
		toast(getString(string));
	}
}
