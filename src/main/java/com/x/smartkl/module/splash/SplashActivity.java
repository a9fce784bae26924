/*
 * Runs the launch screen as a fixed chain: network check, push check, three footer fades one after
 * another, the ad request, then a 4 s wait before routing. Each step starts the next only on its
 * normal path: no network shows an exit dialog, and a push opening on top of a running app just
 * finishes. Routing, from the skip text or the timer, shows the guide pager on first entry and
 * otherwise calls auto login, with hasStoped letting skip or destroy cancel the timer. The
 * download button saves the loaded ad picture.
 */
package com.x.smartkl.module.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.x.smartkl.App;
import com.x.smartkl.InitPush;
import com.x.smartkl.InitUser;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.db.SPHelper;
import com.x.smartkl.entity.SplashEntity;
import com.x.smartkl.interfaces.AnimationEndListener;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.BuildUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.PhotoUtils;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

	/**
	 * Found and filled only in goSplash, so it stays null until the guide pages are shown.
	 */
	ViewPager viewPager;
	/**
	 * Raw picture path from the ad response, set only when that response succeeds; saveImage cuts
	 * the file name from it.
	 */
	private String ad_url;

	private ImageView foot_img_btxt, foot_img_icon, foot_img_ltxt;

	private NetworkImageView img_main;
	private LinearLayout img_download, layout_main;

	private TextView tv_skip;

	/**
	 * Set by skip so that the pending 4 s task in checkStatus does not route a second time, and at
	 * destroy so that it does not route from a screen already left.
	 */
	private boolean hasStoped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_act);
		findViews();
		// findViews must run first, because the steps that follow use the footer images, the skip
		// text and the ad views.
		checkNetwork();
	}

	private void findViews() {
		layout_main = (LinearLayout) findViewById(R.id.splash_main_layout);
		img_main = (NetworkImageView) findViewById(R.id.splash_main_img);
		img_download = (LinearLayout) findViewById(R.id.splash_download);

		foot_img_icon = (ImageView) findViewById(R.id.splash_act_foot_img_icon);
		foot_img_btxt = (ImageView) findViewById(R.id.splash_act_foot_img_btxt);
		foot_img_ltxt = (ImageView) findViewById(R.id.splash_act_foot_img_ltxt);
		tv_skip = (TextView) findViewById(R.id.splash_act_skip);
		// event
		img_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hasStoped = true;
				if (SPHelper.getInstance().isFirstEnter()) 
					goSplash();
				else
					InitUser.getInstance().autoLogin(SplashActivity.this);
			}
		});
	}

	/**
	 * 检查网络是否可用
	 */
	public void checkNetwork() {
		if (!BuildUtils.isNetworkAvailable(this)) {
			DialogUtils.showOneBtnDialog(this,
					"当前无可用网络!请检查后再试!", "退出", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a network this button is the only way on: it closes every
							// activity through App and then this one, and nothing further starts.
							App.getInstance().exitAll();
							finish();
						}
					});
		} else {
			// done check network
			checkPush();
		}
	}

	private void checkPush() {
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// isTaskRoot is false when other activities lie beneath this one in its task, so opening
		// from a push while the app already runs just closes this extra copy instead of starting
		// over.
		if (null != click && !isTaskRoot()) {
			// 要点1：防止因为推送消息的打开，导致应用被重复启动
			finish();
		} else {
			// Push setup and the footer animation run only for a normal launch.
			InitPush.getInstance().initPush(this);
			showFootLogo();
		}
	}

	private void showFootLogo() {
		startShowAllFoot();
	}

	private void network2getSplashs() {
		NetWorkUtils.getInstance().work(NetInterface.getInstance().getSplash(),
				new NetWorkCallBack<SplashEntity>() {
					@Override
					public void onComplete(SplashEntity response) {
						// The ad appears only for a successful response; skip and the 4 s timer
						// start either way, so a failed request still leaves the splash.
						tv_skip.setVisibility(View.VISIBLE);
						if (response.success()) {
							ad_url = response.d.pic;
							// ad_url keeps the raw path; only the loaded image uses the value from
							// NetInterface.getImageUrl.
							img_main.setImageUrl(NetInterface.getImageUrl(ad_url),
									InitVolley.getInstance().getImageLoader());
						}
						checkStatus();
					}
				});
	}

	/**
	 * 停留4s。。
	 */
	private void checkStatus() {
		// Fires 4000 ms after the ad request answers. It routes the same way as skip: guide pages on
		// first entry, otherwise auto login.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is read when the task fires, not when it is posted, so a skip or
				// destroy during the 4 s still cancels the routing.
				if (!hasStoped) {
					if (SPHelper.getInstance().isFirstEnter()) 
						goSplash();
					else
						InitUser.getInstance().autoLogin(SplashActivity.this);
				}
			}
		}, 4000);
	}

	private void goSplash() {
		// The ad layout, skip text and download button are hidden so only the guide pager remains
		// on screen.
		tv_skip.setVisibility(View.GONE);
		layout_main.setVisibility(View.GONE);
		img_download.setVisibility(View.GONE);
		
		SplashFragmentAdapter splashFragmentAdapter = new SplashFragmentAdapter(
				getSupportFragmentManager());
		// Data is set before setAdapter, so the pager sees four pages at once; with no data the
		// adapter reports zero pages.
		splashFragmentAdapter.setData(initImageResources());
		viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(splashFragmentAdapter);
		splashFragmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Four fixed guide pages; the adapter makes only the last one, index 3, tappable to enter.
	 */
	private ArrayList<Integer> initImageResources() {
		ArrayList<Integer> imageList = new ArrayList<Integer>();
		imageList.add(R.drawable.splash_1);
		imageList.add(R.drawable.splash_2);
		imageList.add(R.drawable.splash_3);
		imageList.add(R.drawable.splash_4);
		return imageList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hasStoped = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saves the ad picture once it has loaded, which also means ad_url is set; before that there
	 * is no bitmap and the save fails. The file name is the text after the last '/', e.g.
	 * "a/b/x1.jpg" gives "x1.jpg". With no '/' the whole string is used, since -1 + 1 = 0.
	 */
	private void saveImage() {
		Bitmap bitmap = img_main.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) img_main.getDrawable()).getBitmap() : null;
		if (bitmap == null) {
			toast("图片保存失败");
			return;
		}
		String fileName = ad_url.substring(ad_url.lastIndexOf("/") + 1);
		if (PhotoUtils.savePhotoBitmap(bitmap, fileName)) {
			// On success the full path of the saved file is shown, then
			// PhotoUtils.refreshAndroidGallery is called with the same file name.
			toast( "图片已成功保存到  "
					+ PhotoUtils.getPhotoFile(fileName).getAbsolutePath());
			// done save photo
			PhotoUtils.refreshAndroidGallery(this, fileName);
		} else {
			toast( "图片保存失败");
		}
	}

	private void startShowAllFoot() {
		// Three 500 ms fades run one after another, icon then btxt then ltxt, about 1.5 s in all.
		// Each view becomes VISIBLE only when its own fade ends, and the ad request starts only
		// after the last one.
		startShowAnimation(foot_img_icon, 500, new AnimationEndListener() {
			@Override
			public void animationEnd() {
				foot_img_icon.setVisibility(View.VISIBLE);
				startShowAnimation(foot_img_btxt, 500,
						new AnimationEndListener() {
							@Override
							public void animationEnd() {
								foot_img_btxt.setVisibility(View.VISIBLE);
								startShowAnimation(foot_img_ltxt, 500,
										new AnimationEndListener() {
											@Override
											public void animationEnd() {
												foot_img_ltxt
														.setVisibility(View.VISIBLE);
												
												// 正式开始
												network2getSplashs();
											}
										});
							}
						});
			}
		});
	}

	protected void startShowAnimation(View view, int time,
			final AnimationEndListener listener) {
		// A new animation is loaded on each call, so setting its duration affects only this view;
		// the cast requires the root of anim_enter to be a set.
		AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.anim_enter);
		animation.setDuration(time);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A null listener is allowed and just skips the callback.
				if (null != listener) {
					listener.animationEnd();
				}
			}
		});
		view.startAnimation(animation);
	}

}
