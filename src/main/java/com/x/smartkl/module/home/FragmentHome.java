package com.x.smartkl.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.x.smartkl.InitUser;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseFragment;
import com.x.smartkl.entity.BianminHotListEntity;
import com.x.smartkl.entity.HomeCarouseListEntity;
import com.x.smartkl.entity.HomeMsgStatusEntity;
import com.x.smartkl.entity.InfoListEnetity;
import com.x.smartkl.entity.WeatherCityResult;
import com.x.smartkl.entity.WeatherData;
import com.x.smartkl.entity.WeatherResult;
import com.x.smartkl.interfaces.HomeFragmentClickListener;
import com.x.smartkl.interfaces.InfoClickInterface;
import com.x.smartkl.module.bianmin.WeatherActivity;
import com.x.smartkl.module.info.InfoContentAdapter;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.AutoScrollTextView;
import com.x.smartkl.views.CarouselView;
import com.x.smartkl.views.ViewPagerAdapter;

import java.util.ArrayList;

public class FragmentHome extends BaseFragment {

	InfoContentAdapter infoContentAdapter;
	AutoScrollTextView autoScrollTextView;
	CarouselView carouselView;
	ImageView img_msg_point;
	TextView tv_city, tv_date, tv_du, tv_tianqi, tv_wendu, tv_fengxiang;
	LinearLayout layout_weather;
	ArrayList<HomeCarouseListEntity> homeCarouseDataList = new ArrayList<HomeCarouseListEntity>();

	ArrayList<InfoListEnetity> homeScrollTvDataList = new ArrayList<InfoListEnetity>();

	HomeFragmentClickListener fragmentListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentListener = (HomeFragmentClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_fragment_home, null);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews();
		initViews();
	}

	private void findViews() {

		img_msg_point = (ImageView) getView().findViewById(R.id.layout_fragment_home_msg_point);
		carouselView = (CarouselView) getView().findViewById(R.id.layout_fragment_home_carouse);
		layout_bmfw_parent = (LinearLayout) getView().findViewById(R.id.layout_fragment_home_bmfw_pparent);
		autoScrollTextView = (AutoScrollTextView) getView().findViewById(R.id.layout_fragment_home_scrolltv);
		layout_weather = (LinearLayout) getView().findViewById(R.id.layout_fragment_home_weather_layout);

		tv_city = (TextView) getView().findViewById(R.id.layout_fragment_home_weather_city);
		tv_date = (TextView) getView().findViewById(R.id.layout_fragment_home_weather_date);
		tv_du = (TextView) getView().findViewById(R.id.layout_fragment_home_weather_du);
		tv_tianqi = (TextView) getView().findViewById(R.id.layout_fragment_home_weather_tianqi);
		tv_wendu = (TextView) getView().findViewById(R.id.layout_fragment_home_weather_wendu);
		tv_fengxiang = (TextView) getView().findViewById(R.id.layout_fragment_home_weather_fengxiang);

	}

	private void initViews() {

		autoScrollTextView.setItemClickListener(new InfoClickInterface() {
			@Override
			public void infoClick(InfoListEnetity e) {
				if (e.isZhuanti()) {
					IntentUtils.intent2ZhuantiInfoList(getActivity(), e.special, e.special_name);
				} else if (e.isPics()) {
					IntentUtils.intent2InfoPicActivity(getActivity(), e.mid, e.header, e.short_pic);
				} else {
					IntentUtils.intent2InfoDetail(getActivity(), e.mid, e.display_cat, e.header, e.short_pic);
				}

			}
		});

		network2GetCarouse();
		network2GetHomeList();
		network2homeHotBianmin();
		network2GetMsgStatus();
		network2updateWeather();

	}

	private void network2GetCarouse() {
		NetWorkUtils.getInstance().work(NetInterface.getInstance().homeCarouse(), new NetWorkCallBack<HomeCarouseListEntity>() {

			@Override
			public void onComplete(HomeCarouseListEntity response) {
				if (response.success()) {
					homeCarouseDataList = response.d;
					carouselView.setVisibility(View.VISIBLE);
					initCarouseData(response);
				} else {
					toast(response.message());
				}

			}
		});
	}

	private void network2GetHomeList() {

		NetWorkUtils.getInstance().work(NetInterface.getInstance().homeInfoList(), new NetWorkCallBack<InfoListEnetity>() {
			@Override
			public void onComplete(InfoListEnetity response) {
				if (response.success()) {
					homeScrollTvDataList = response.d;
					autoScrollTextView.setVisibility(View.VISIBLE);
					autoScrollTextView.setData(response.d);
					autoScrollTextView.start();
				} else {
					toast(response.message());
				}
			}
		});
	}

	private void network2homeHotBianmin() {
		NetWorkUtils.getInstance().work(NetInterface.getInstance().homeHotBianmin(), new NetWorkCallBack<BianminHotListEntity>() {

			@Override
			public void onComplete(BianminHotListEntity response) {

				if (response.success()) {
					setHomeBianminData(response);
				} else {
					toast(response.message());
				}
			}
		});
	}

	public void network2GetMsgStatus() {
		if (!InitUser.getInstance().hasLogin()) {
			img_msg_point.setVisibility(View.GONE);
		} else {
			NetWorkUtils.getInstance().work(NetInterface.getInstance().msgStatus(), new NetWorkCallBack<HomeMsgStatusEntity>() {
				@Override
				public void onComplete(HomeMsgStatusEntity response) {

					if (response.success()) {
						img_msg_point.setVisibility(response.d.hasUnread() ? View.VISIBLE : View.GONE);
					} else {
						toast(response.message());
					}

				}
			});
		}

	}

	LinearLayout layout_bmfw_parent;

	private void setHomeBianminData(BianminHotListEntity response) {
		layout_bmfw_parent.addView(getBianminGroupView(response));
	}

	private ArrayList<LinearLayout> list_child_linear = new ArrayList<LinearLayout>();

	private View getBianminGroupView(BianminHotListEntity bianminHotListEntity) {
		if (bianminHotListEntity.d.size() >= 8) {
			ArrayList<BianminHotListEntity> list = new ArrayList<BianminHotListEntity>();
			for (BianminHotListEntity t : bianminHotListEntity.d) {
				if (list.size() <= 6) {
					list.add(t);
				} else if (list.size() == 7) {
					list.add(BianminHotListEntity.getLastIcon());
					break;
				}
			}
			bianminHotListEntity.d = list;
		}
		if (bianminHotListEntity.d.size() < 8) {
			bianminHotListEntity.d.add(BianminHotListEntity.getLastIcon());
		}

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.act_bianmin_title_view, null);

		LinearLayout layout_title = (LinearLayout) view.findViewById(R.id.act_bianmin_title_view_layout);

		layout_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragmentListener != null) {
					fragmentListener.click(1);
				}

			}
		});

		view.findViewById(R.id.act_bianmin_title_view_arrow).setVisibility(View.VISIBLE);

		LinearLayout layout_parent = (LinearLayout) view.findViewById(R.id.act_bianmin_title_view_grid);
		layout_parent.setBackgroundResource(R.color.white);

		list_child_linear = new ArrayList<LinearLayout>();

		for (int i = 0; i < bianminHotListEntity.d.size(); i += 4) {
			list_child_linear.add(getBianminLinearChildItemView());
		}

		for (int i = 0; i < list_child_linear.size(); i++) {
			LinearLayout layout_child = list_child_linear.get(i);

			for (int j = 0; j < 4; j++) {
				int index = i * 4 + j;
				if (index >= bianminHotListEntity.d.size()) {
					break;
				} else {
					layout_child.addView(getBianminContentItemView(bianminHotListEntity.d.get(index)));
				}
			}
		}

		for (LinearLayout layout_child : list_child_linear) {
			layout_parent.addView(layout_child);
		}
		return view;
	}

	private LinearLayout getBianminLinearChildItemView() {
		LinearLayout layout_child = new LinearLayout(getActivity());
		layout_child.setOrientation(LinearLayout.HORIZONTAL);
		return layout_child;
	}

	private View getBianminContentItemView(final BianminHotListEntity entity) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.act_bianmin_content_item, null);

		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout layout_parent = (LinearLayout) view.findViewById(R.id.act_bianmin_content_item_layout);
		NetworkImageView img = (NetworkImageView) view.findViewById(R.id.act_bianmin_content_item_img);
		TextView tv = (TextView) view.findViewById(R.id.act_bianmin_content_item_tv);

		if (entity.isLast) {
			img.setImageResource(R.drawable.home_bianmin_grid_all);
			tv.setText("更多");
		} else {
			img.setImageUrl(NetInterface.getImageUrl(entity.easy_url), InitVolley.getInstance().getImageLoader());
			tv.setText(entity.easy_name);
		}

		layout_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (entity.isLast) {
					fragmentListener.click(1);
				} else {
					if ("天气".equals(entity.easy_name)) {
						getActivity().startActivity(new Intent(getActivity(), WeatherActivity.class));
					} else {
						DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null);
					}

				}
			}
		});

		return view;
	}

	private void initCarouseView(final ArrayList<HomeCarouseListEntity> list) {
		ArrayList<ImageView> imgList = new ArrayList<ImageView>();
		if (list != null) {
			for (int i = 0, size = list.size(); i < size; i++) {
				final int index = i;
				String url = list.get(i).url;
				String realUrl = NetInterface.getImageUrl(url);

				NetworkImageView img = new NetworkImageView(getActivity());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setBackgroundColor(Color.WHITE);
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				img.setImageUrl(realUrl, InitVolley.getInstance().getImageLoader());

				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtils.intent2WebShow(getActivity(), list.get(index).jump, "", true);
					}
				});

				imgList.add(img);
			}
		} else {
			return;
		}

		carouselView.setData(imgList, new ViewPagerAdapter(imgList));
		carouselView.startCarouse();
	}

	private void initCarouseData(HomeCarouseListEntity response) {
		if (response.d != null && response.d.size() > 0) {
			initCarouseView(response.d);
		} else {
			toast("数据错误");
		}
	}

	public void FragmentHomeClick(View view) {
		switch (view.getId()) {
		case R.id.layout_fragment_home_msg_layout:
			getActivity().startActivity(new Intent(getActivity(), MessageCenterListActivity.class));
			break;
		case R.id.layout_fragment_home_weather_layout:
			getActivity().startActivity(new Intent(getActivity(), WeatherActivity.class));
			break;

		case R.id.layout_fragment_smartcity_social:
			DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null);
			break;

		case R.id.layout_fragment_smartcity_bus:
			DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null);
			break;
		case R.id.layout_fragment_smartcity_agriculture:
			DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null);
			break;
		case R.id.layout_fragment_smartcity_edu:
			DialogUtils.showOneBtnDialog(getActivity(), "该功能暂未开放", "知道了", null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseAllCarouse();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeAllCarouse();

		updateAll();

	}

	public void pauseAllCarouse() {
		if (autoScrollTextView != null && homeScrollTvDataList != null && homeScrollTvDataList.size() > 0) {
		}

		if (carouselView != null && homeCarouseDataList != null && homeCarouseDataList.size() > 0) {
			carouselView.setPaused();
		}
	}

	public void resumeAllCarouse() {
		if (autoScrollTextView != null && homeScrollTvDataList != null && homeScrollTvDataList.size() > 0) {
		}
		if (carouselView != null && homeCarouseDataList != null && homeCarouseDataList.size() > 0) {
			carouselView.setResumed();
		}

	}

	public void updateAll() {
		if (img_msg_point != null) {
			network2GetMsgStatus();
		}

		if (layout_weather != null) {
			network2updateWeather();
		}

	}

	public void network2updateWeather() {
		NetWorkUtils.getInstance().work(NetInterface.getInstance().getWeather(), new NetWorkCallBack<WeatherResult>() {

			@Override
			public void onComplete(WeatherResult response) {
				DialogUtils.dismissLoading();
				if (response.success()) {
					setWeatherData(response.d);
				} else {
					toast(response.message());
				}
			}
		});
	}

	private void setWeatherData(WeatherResult weatherResult) {
		WeatherCityResult weatherCityResult = weatherResult.results.get(0);
		WeatherData weatherData = weatherCityResult.weather_data.get(0);

		tv_city.setText(weatherCityResult.currentCity + "天气");
		tv_date.setText(weatherData.date);
		tv_du.setText(weatherData.now_temperature);

		tv_tianqi.setText(weatherData.weather);
		tv_wendu.setText(weatherData.temperature);

		tv_fengxiang.setText(weatherData.wind);

		layout_weather.setVisibility(View.VISIBLE);
	}
}
