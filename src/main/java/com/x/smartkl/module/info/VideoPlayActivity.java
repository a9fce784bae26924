/*
 * Plays the video of an information entry behind top and bottom control bars that hide themselves.
 * The entry comes serialized in the intent, or else is fetched by id, and initViews then turns its
 * video path into a URL and starts playback. Once the player is prepared, a Timer posts message 1
 * to mHandler every second to refresh the time label and seek bar. A delayed hideRunnable hides
 * the bars after five seconds, and touching the video toggles them. The seek bar seeks as a
 * percentage of duration, the comment and share buttons use the entry id, and onDestroy stops the
 * timer and clears the handler.
 */
package com.x.smartkl.module.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.x.smartkl.InitShare;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.InfoDetailEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.FullScreenVideoView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends BaseActivity {
	/**
	 * Milliseconds the control bars stay visible before hideRunnable hides them.
	 */
	private static final int HIDE_TIME = 5000;
	private FullScreenVideoView mVideo;
	private TextView mPlayTime;
	private SeekBar mSeekBar;
	private View mTopView, mBottomView;
	private ImageView mPlay;
	/**
	 * Position in milliseconds to seek to once prepared; zero means playback starts from the
	 * beginning.
	 */
	private int playTime;
	private String videoUrl;
	// The progress tick, made when the player is prepared and cancelled in onDestroy.
	private Timer timer;
    String id;
    String pic;
    String title;
	InfoDetailEntity infoResult;
	TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_videoplay);
		findViews();
		getNetWorkData();
	}
	
	private void findViews(){
		tv_title=(TextView)findViewById(R.id.titlebar_title);
		mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mTopView = findViewById(R.id.top_layout);
		mBottomView = findViewById(R.id.bottom_layout);
	}
	
	private void initViews(){
		tv_title.setText(infoResult.header);
		// An entry without a video only shows its title and a toast; no player or seek listener is
		// set up, so the timer never starts.
		if(TextUtils.isEmpty(infoResult.video)){
			toast("抱歉，该视频不能播放");
		}else{
			videoUrl=NetInterface.getWebUrl(infoResult.video);
			mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
			playVideo();
		}
	}

	protected void getNetWorkData() {
		id=getIntent().getStringExtra("intent_id");
		title = getIntent().getStringExtra(IntentUtils.INTENT_INFO_DETAIL_TITLE);
		pic = getIntent().getStringExtra(IntentUtils.INTENT_KEY);
		// A passed entity skips the request entirely, but id is still read because the comment and
		// share buttons use it.
		InfoDetailEntity oldNewsResult=(InfoDetailEntity)getIntent().getSerializableExtra("intent_entity");
		if(oldNewsResult!=null){
			infoResult=oldNewsResult;
			initViews();
		}else{
			if(!TextUtils.isEmpty(id)){
				DialogUtils.showLoading(this);
				// A failed response or a missing id closes the screen, since there is nothing to
				// play.
				NetWorkUtils.getInstance().work(NetInterface.getInstance().infoDetail(id, "2"), new NetWorkCallBack<InfoDetailEntity>() {

					@Override
					public void onComplete(InfoDetailEntity response) {
						DialogUtils.dismissLoading();
						if(response.success()){
							infoResult=response.d;
							initViews();
						}else{
							toast(response.message());
							finish();
						}
					}
				});
			}else{
				toast("传入的数据错误，请稍后重试");
				finish();
			}
			
		}
	}

	/**
	 * Shared click handler that dispatches on the clicked view's id. The play button's icon always
	 * shows the action the next tap will perform.
	 */
	public void VideoPlayClick(View view) {
		switch (view.getId()) {
		case R.id.videoview:
			showOrHide();
			break;
		case R.id.titlebar_left_back_button:
			finish();
			break;
		case R.id.play_btn:
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.video_play_btn_start);
			} else {
				mVideo.start();
				mPlay.setImageResource(R.drawable.video_play_btn_pause);
			}
			break;
		case R.id.play_video_btn_comment:
			IntentUtils.intent2InfoCommentsList(this, id);
			break;
		case R.id.play_video_btn_share:

			// The share link is built from the entry id, and the title falls back to a fixed label
			// when the intent carried none.
			InitShare.getInstance().startShare(
					this,
					NetInterface.getWebUrl("/main/jump?type=2&mid=" + id),
					TextUtils.isEmpty(title) ? "视频资讯" : title, pic, "", null);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeMessages(0);
		// Clearing all callbacks and messages keeps a pending hideRunnable or an already queued
		// tick from touching views after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void playVideo() {
		mVideo.setVideoPath(videoUrl);
		mVideo.requestFocus();
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideo.setVideoWidth(mp.getVideoWidth());
				mVideo.setVideoHeight(mp.getVideoHeight());
				mVideo.start();
				mPlay.setImageResource(R.drawable.video_play_btn_pause);
				if (playTime != 0) {
					mVideo.seekTo(playTime);
				}
				mHandler.removeCallbacks(hideRunnable);
				// After playback starts, the bars hide on their own after HIDE_TIME unless
				// touched.
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				// A player prepared again replaces the tick rather than adding a second one.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The TimerTask runs on the timer's own thread, so it only posts message 1
						// and leaves the view updates to mHandler on the main thread.
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlay.setImageResource(R.drawable.video_play_btn_start);
				mPlayTime.setText(getFormatTime(0));
				mSeekBar.setProgress(0);
				toast("播放完毕");
				// Completion resets the time label and the seek bar, then closes the screen.
				finish();
			}
		});
		mVideo.setOnTouchListener(mTouchListener);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Before playback has moved, the label and bar show zero.
				if (mVideo.getCurrentPosition() > 0) {
					mPlayTime
							.setText(getFormatTime(mVideo.getCurrentPosition()));
					// Integer math truncates the percentage: 30000 ms of a 120000 ms video gives
					// 25.
					int progress = mVideo.getCurrentPosition() * 100
							/ mVideo.getDuration();
					// Within the last 100 ms the display resets to zero, as if playback had
					// finished.
					if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
						mPlayTime.setText(getFormatTime(0));
						mSeekBar.setProgress(0);
					} else {
						mSeekBar.setProgress(progress);
					}
					// The buffer percentage is already 0 to 100, matching the seek bar's range.
					mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
				} else {
					mPlayTime.setText(getFormatTime(0));
					mSeekBar.setProgress(0);
				}
				break;
			case 2:
				showOrHide();
				break;
			default:
				break;
			}
		};
	};
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				showOrHide();
			default:
				break;
			}
			// Returning true consumes every touch on the video; only the lift of a finger toggles
			// the bars.
			return true;
		}
	};

	@SuppressLint("SimpleDateFormat")
	private String getFormatTime(long time) {
		// Only minutes and seconds are printed. DateFormat.format(Object) takes the int duration
		// as a millisecond count.
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		return formatter.format(new Date(time)) + "/"
				+ formatter.format(mVideo.getDuration());
	}

	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			showOrHide();
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Restarts the hide countdown once the drag ends.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cancels the pending hide so the bars stay up while the user drags.
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek; the handler's own setProgress calls arrive with fromUser false
			// and so do not loop into seekTo. For example, progress 25 on a 120000 ms video seeks
			// to 30000 ms.
			if (fromUser) {
				int time = mVideo.getDuration() * progress / 100;
				mVideo.seekTo(time);
			}
		}
	};

	private void showOrHide() {
		// The top bar's visibility decides the direction for both bars.
		if (mTopView.getVisibility() == View.VISIBLE) {
			// A pending auto-hide would show the controls again once they are hidden here.
			mHandler.removeCallbacks(hideRunnable);
			mTopView.clearAnimation();
			Animation top_out = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_top);
			top_out.setAnimationListener(new AnimationImp() {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					// The view becomes GONE only when the leave animation ends, so the slide-out
					// is seen.
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(top_out);

			mBottomView.clearAnimation();
			Animation bottom_out = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_bottom);
			bottom_out.setAnimationListener(new AnimationImp() {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(bottom_out);
		} else {
			// Each view is made VISIBLE before its entry animation starts, so the slide-in is
			// drawn.
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation top_in = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_top);
			mTopView.startAnimation(top_in);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation bottom_in = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(bottom_in);
			// Every show restarts the five-second countdown from now.
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	/**
	 * Empty listener so the callers above override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to the share library so its share flow can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
