/*
 * Shows a weather forecast. onCreate sets the layout and title, binds every view, then requests
 * the data behind a loading dialog. On success, the first entry of the first result's weather_data
 * fills the today block, and the next three entries fill the three day blocks in order. The index
 * list feeds a WeatherAdapter in the list view. findView must finish before the response arrives,
 * because initViews writes through the fields it sets.
 */
package com.x.smartkl.module.bianmin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.WeatherCityResult;
import com.x.smartkl.entity.WeatherData;
import com.x.smartkl.entity.WeatherResult;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.views.CustomListView;
import com.x.smartkl.views.TitleBar;

public class WeatherActivity extends BaseActivity{

	/**
	 * The today_* fields show weather_data entry 0; the first_*, second_* and third_* fields show
	 * entries 1, 2 and 3.
	 */
	private TextView today_temper;
	private TextView today_weather;
	private TextView today_week;
	private TextView today_top;
	private TextView today_wind;
	private TextView first_week;
	private TextView first_top;
	private TextView first_weather;
	private TextView first_wind;
	private TextView second_week;
	private TextView second_top;
	private TextView second_weather;
	private TextView second_wind;
	private TextView third_week;
	private TextView third_top;
	private TextView third_weather;
	private TextView third_wind;
	private WeatherAdapter weatherAdapter;
	private CustomListView weather_listview;
	ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weather);
		initTitles();
		// Runs before the request is sent, so the fields are set when the callback reaches
		// initViews.
		findView();
		getNetworkData();
	}

	public void initTitles() {
		((TitleBar)findViewById(R.id.title_bar)).setTitle("天气");
	}
	
	private void getNetworkData() {
		// The callback dismisses the dialog before checking success, so it closes on both success
		// and failure.
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(NetInterface.getInstance().getWeather(),
				new NetWorkCallBack<WeatherResult>() {
					@Override
					public void onComplete(WeatherResult response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							initViews(response.d);
						}else {
							toast(response.message());
						}
					}
				});
	}

	/**
	 * Silences the lint check about several similar findViewById lookups in one method.
	 */
	@SuppressLint("CutPasteId")
	private void findView(){
		today_temper = (TextView) findViewById(R.id.weather_today_temper);
		today_weather = (TextView) findViewById(R.id.weather_today_werther);
		today_week = (TextView) findViewById(R.id.weather_today_week);
		today_top = (TextView) findViewById(R.id.weather_today_top);
		today_wind = (TextView) findViewById(R.id.weather_today_wind);
		first_week = (TextView) findViewById(R.id.weather_first_week);
		first_top = (TextView) findViewById(R.id.weather_first_top);
		first_weather = (TextView) findViewById(R.id.weather_first_weather);
		first_wind = (TextView) findViewById(R.id.weather_first_wind);
		third_week = (TextView) findViewById(R.id.weather_third_week);
		third_top = (TextView) findViewById(R.id.weather_third_top);
		third_weather = (TextView) findViewById(R.id.weather_third_weather);
		third_wind = (TextView) findViewById(R.id.weather_third_wind);
		second_week = (TextView) findViewById(R.id.weather_second_week);
		second_top = (TextView) findViewById(R.id.weather_second_top);
		second_weather = (TextView) findViewById(R.id.weather_second_weather);
		second_wind = (TextView) findViewById(R.id.weather_second_wind);
		weather_listview = (CustomListView) findViewById(R.id.weather_listview);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
	}
	
	private void initViews(WeatherResult weatherResult){
		// Only the first result is read, and it needs at least four weather_data entries (indexes
		// 0 to 3). With fewer entries, ArrayList.get throws IndexOutOfBoundsException.
		WeatherCityResult weatherCityResult = weatherResult.results.get(0);
		WeatherData weatherData = weatherCityResult.weather_data.get(0);
		WeatherData weatherData1 = weatherCityResult.weather_data.get(1);
		WeatherData weatherData2 = weatherCityResult.weather_data.get(2);
		WeatherData weatherData3 = weatherCityResult.weather_data.get(3);
		//今天
		today_temper.setText(weatherData.now_temperature);
		today_weather.setText(weatherData.weather);
		today_week.setText(weatherData.date);
		today_wind.setText(weatherData.wind);
		today_top.setText(weatherData.temperature);
		//明天
		initFirstView(weatherData1);
		//后天
		initSecondView(weatherData2);
		//大后天
		initThirdView(weatherData3);
		//生活指数列表
		weather_listview.setVisibility(View.VISIBLE);
		// Gets the same first result's index list; the adapter treats a null list as empty.
		weatherAdapter = new WeatherAdapter(weatherResult.results.get(0).index);
		weather_listview.setAdapter(weatherAdapter);
		// Scrolled back 500 ms after the content is set, once it is laid out.
		toTop();
	}
	//第一条信息
	private void initFirstView(WeatherData weatherData){
		// initFirstView, initSecondView and initThirdView map a WeatherData the same way: date to
		// *_week, temperature to *_top, weather and wind to their own views.
		first_week.setText(weatherData.date);
		first_top.setText(weatherData.temperature);
		first_weather.setText(weatherData.weather);
		first_wind.setText(weatherData.wind);
	}
	//第二条信息
	private void initSecondView(WeatherData weatherData){
		second_week.setText(weatherData.date);
		second_top.setText(weatherData.temperature);
		second_weather.setText(weatherData.weather);
		second_wind.setText(weatherData.wind);
	}
	//第三条信息
	private void initThirdView(WeatherData weatherData){
		third_week.setText(weatherData.date);
		third_top.setText(weatherData.temperature);
		third_weather.setText(weatherData.weather);
		third_wind.setText(weatherData.wind);
	}
	private void toTop(){
		// Posting through the ScrollView runs scrollTo on the UI thread after the delay; each call
		// queues its own runnable.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);				
			}
		}, 500);
	}
}
