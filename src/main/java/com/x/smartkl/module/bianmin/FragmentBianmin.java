/*
 * Builds the grid of convenience entries. Once the view exists, it requests the list and adds one
 * titled section per group. Each section lays its entries out four to a horizontal row and pads
 * the last row with invisible placeholders. Tapping an entry opens the weather screen, a web page
 * or a notice dialog. layout_views is shared state: initViews must set it before the response
 * arrives, because setViews appends the sections to it.
 */
package com.x.smartkl.module.bianmin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseFragment;
import com.x.smartkl.entity.BianminEntity;
import com.x.smartkl.entity.BianminItemEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;

import java.util.ArrayList;

/**
 * 便民Fragment
 */
public class FragmentBianmin extends BaseFragment {

	
	/**
	 * Receives one section per group, appended in response order by setViews.
	 */
	LinearLayout layout_views;
	
	/** 存放子LinearLayout控件 */
	ArrayList<LinearLayout> list_child_linear = new ArrayList<LinearLayout>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_bianmin, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because the request's callback writes into layout_views.
		initViews();
		//获取便民列表数据
		network2BianminList();
	}

	private void initViews() {
		layout_views = (LinearLayout) getView().findViewById(R.id.layout_fragment_bianmin_layout);
	}
	
	/** 获取便民列表数据 */
	private void network2BianminList() {
		// On failure only the message is shown and no section is added.
		NetWorkUtils.getInstance().work(NetInterface.getInstance().bianminList(), new NetWorkCallBack<BianminEntity>() {
			@Override
			public void onComplete(BianminEntity response) {
				if (response.success()) {
					setViews(response);
				} else {
					toast(response.message());
				}
			}
		});
	}
	
	private void setViews(BianminEntity response) {
		// Each element of response.d is a group. Its index is passed on so the first group can
		// hide its title view. Sections are only appended, never cleared, so a second call would
		// add every group again.
		for(int i = 0;i < response.d.size();i++){
			BianminEntity entity = response.d.get(i);
			layout_views.addView(getGroupView(entity,i));
		}
	}
	
	/** 产生每组的grid view */
	private View getGroupView(final BianminEntity entity,int position){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.act_bianmin_title_view, null);
		View mTitleView = view.findViewById(R.id.act_bianmin_title_view_titleview);
		// Only the section at index 0 hides this view; all later sections show it.
		if (position == 0) {
			mTitleView.setVisibility(View.GONE);
		}else {
			mTitleView.setVisibility(View.VISIBLE);
		}
		TextView tv = (TextView) view.findViewById(R.id.act_bianmin_title_view_tv);
		tv.setText(entity.easy_type_name);
		LinearLayout layout_parent = (LinearLayout) view.findViewById(R.id.act_bianmin_title_view_grid);
		layout_parent.setBackgroundResource(R.color.white);
		
		/** 当前父LinearLayout控件的子LinearLayout控件 */
		list_child_linear = new ArrayList<LinearLayout>();
		
		/** 添加子LinearLayout控件，每行4个 */
		for(int i = 0;i < entity.module.size();i+=4){
			list_child_linear.add(getLinearChildItemView());
		}
		//向每行子LinearLayout中添加，不足4个时用空位补齐
		for (int i = 0;i < list_child_linear.size();i++) {
			LinearLayout layout_child = list_child_linear.get(i);
			for (int j = 0;j < 4;j++){
				// Maps row i, column j to a flat index. With 10 entries, row 2 takes indexes 8 and
				// 9 and then gets two placeholders for indexes 10 and 11.
				final int position_item = i*4+j;
				if(position_item < entity.module.size()){
					layout_child.addView(getContentItemView(entity.module.get(position_item)));
				}else{
					if (j < 4) {
						// Passing null produces an invisible cell that still takes a column's
						// width, so a short last row lines up with the full rows above it.
						layout_child.addView(getContentItemView(null));
					}else {
						break;
					}
				}
			}
		}
		//向父LinearLayout中添加子LinearLayout
		for(LinearLayout layout_child : list_child_linear){
			layout_parent.addView(layout_child);
		}
		return view;
	}
	
	/** 子view linear layout 产生 */
	private LinearLayout getLinearChildItemView(){
		LinearLayout layout_child = new LinearLayout(getActivity());
		layout_child.setOrientation(LinearLayout.HORIZONTAL);
		return layout_child;
	}
	
	private View getContentItemView(final BianminItemEntity entity){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.act_bianmin_content_item, null);
		// Weight 1 in a horizontal row makes the four cells share the width equally.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout layout_parent = (LinearLayout) view.findViewById(R.id.act_bianmin_content_item_layout);
		
		NetworkImageView img = (NetworkImageView) view.findViewById(R.id.act_bianmin_content_item_img);
		TextView tv = (TextView) view.findViewById(R.id.act_bianmin_content_item_tv);
		
		if (entity != null) {
			// easy_pic goes through NetInterface.getImageUrl, and the image is loaded with the
			// shared Volley ImageLoader.
			img.setImageUrl(NetInterface.getImageUrl(entity.easy_pic), InitVolley.getInstance().getImageLoader());
			tv.setText(entity.easy_name);
			
			layout_parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name check comes first, so an entry named "天气" always opens
					// WeatherActivity whatever its URL. Otherwise an empty easy_url shows the
					// dialog, and a set one opens the web page with easy_name as its title.
					if("天气".equals(entity.easy_name)){
						getActivity().startActivity(new Intent(getActivity(),WeatherActivity.class));
					}else{
						if(TextUtils.isEmpty(entity.easy_url)){
							DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null, true);
						}else{
							IntentUtils.intent2WebShow(getActivity(), entity.easy_url, entity.easy_name, true);
						}
					}
				}
			});
			
		}else {
			//空位占位
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
}
