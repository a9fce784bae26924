/*
 * Loads the channel list from the server into two lists, shown and hidden, each backing its own
 * grid through a ChannelAdapter. Taps and long presses move items between or within the lists and
 * then call refresh, which marks the screen changed and rebinds both grids. The back button and
 * the title's back arrow both go through done, which either closes at once or sends the combined
 * order to the server and closes after its answer.
 */
package com.x.smartkl.module.info.channel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.base.BaseListAdapter;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.ChannelItemEntity;
import com.x.smartkl.entity.ChannelParentEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.views.TitleBar;

import java.util.ArrayList;

/**
 * Channel editor. Tapping a shown channel hides it, tapping a hidden one shows it again at the
 * end, and a long press moves a shown channel one place forward. Leaving saves any change and
 * answers RESULT_OK once the server has it.
 */
public class ChannelActivity extends BaseActivity {
	TitleBar titleBar;
	GridView grid_display, grid_hide;
	ChannelAdapter displayAdapter = new ChannelAdapter();
	ChannelAdapter hideAdapter = new ChannelAdapter();
	ArrayList<ChannelItemEntity> display = new ArrayList<ChannelItemEntity>();
	ArrayList<ChannelItemEntity> hide = new ArrayList<ChannelItemEntity>();
	/**
	 * Set by any edit, even one that ends where it started; only this flag decides whether done
	 * contacts the server.
	 */
	boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_channel);
		initTitle();
		initViews();
		network2GetChannelList();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("编辑分类");
		titleBar.setBlackTitle();
		titleBar.setBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	private void initViews() {
		grid_display = (GridView) findViewById(R.id.layout_channel_display_grid);
		grid_hide = (GridView) findViewById(R.id.layout_channel_hide_grid);
		grid_display.setAdapter(displayAdapter);
		grid_hide.setAdapter(hideAdapter);
		grid_display.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one channel left the tap is refused, so the user can never empty the shown
				// list.
				if (display.size() == 1) {
					toast("至少保留一个分类");
					return;
				}
				// remove by index returns the entity, which goes to the end of the hidden list
				// with its flag set for the save.
				ChannelItemEntity entity = display.remove(position);
				entity.isHide = true;
				hide.add(entity);
				refresh();
			}
		});
		grid_hide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelItemEntity entity = hide.remove(position);
				entity.isHide = false;
				display.add(entity);
				refresh();
			}
		});
		grid_display.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The first item cannot move further forward. For example, a long press on
				// position 2 of [A, B, C] removes C and inserts it at 1, giving [A, C, B].
				if (position > 0) {
					display.add(position - 1, display.remove(position));
					refresh();
				}
				return true;
			}
		});
	}

	private void refresh() {
		changed = true;
		displayAdapter.setData(display);
		hideAdapter.setData(hide);
	}

	private void network2GetChannelList() {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(NetInterface.getInstance().getChannelList(), new NetWorkCallBack<ChannelParentEntity>() {
			@Override
			public void onComplete(ChannelParentEntity response) {
				DialogUtils.dismissLoading();
				if (response.success()) {
					// The lists from the first element replace the empty starting lists. The click
					// handlers read these fields, so they then act on the new lists.
					display = response.d.get(0).display;
					hide = response.d.get(0).hide;
					// The flag is set on every hidden item so the save sends it as hidden even if
					// the user never touches it.
					for (ChannelItemEntity entity : hide) {
						entity.isHide = true;
					}
					displayAdapter.setData(display);
					hideAdapter.setData(hide);
				} else {
					toast(response.message());
				}
			}
		});
	}

	/**
	 * Saves the shown channels in order, then the hidden ones, each with its hidden flag. Without
	 * a change it just closes.
	 */
	private void done() {
		if (!changed) {
			finish();
			return;
		}
		// A new list, so appending the hidden channels does not alter display, which the grid
		// still shows.
		ArrayList<ChannelItemEntity> all = new ArrayList<ChannelItemEntity>(display);
		all.addAll(hide);
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(NetInterface.getInstance().typeSort(all), new NetWorkCallBack<Base>() {
			@Override
			public void onComplete(Base response) {
				DialogUtils.dismissLoading();
				if (response.success()) {
					setResult(RESULT_OK);
				} else {
					toast(response.message());
				}
				// The screen closes after any answer; on failure the result stays unset, so the
				// caller sees RESULT_CANCELED.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		done();
	}

	class ChannelAdapter extends BaseListAdapter<ChannelItemEntity> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_channel, parent, false);
			}
			((TextView) convertView).setText(mList.get(position).getName());
			return convertView;
		}
	}
}
