/*
 * Shows a picture set full screen. The intent supplies the article id, title and cover, and a
 * request for the set fills tujiList. After entries with empty urls are dropped, each entry gets
 * one image-view page in a ViewPager. Selecting a page updates the title, the caption and the
 * "n/total" counter, and records now_index, which the download uses. Tapping a picture fades the
 * title bar and bottom bar in or out. The bottom bar shares the set, opens its comments or saves
 * the shown picture.
 */
package com.x.smartkl.module.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.x.smartkl.InitShare;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.InfoTujiListEntity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.utils.PhotoUtils;
import com.x.smartkl.views.CustomNetworkImageview;

import java.util.ArrayList;

@SuppressLint("FloatMath")
public class InfoPictureShowActivity extends BaseActivity {
	RelativeLayout titlebar;
	ViewPager viewPager;
	ArrayList<ImageView> images;
	LinearLayout layout_bottom;
	TextView tv_text_title, tv_text_index, tv_text_content, tv_text_comments_num;
	ArrayList<InfoTujiListEntity> tujiList;
	/**
	 * now_index is the selected page and is kept across reloads. total_size is the page count
	 * shown in the counter.
	 */
	int now_index = 0, total_size;
	String id, title, pic;
	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_info_picture_detail);

		mInflater = getLayoutInflater();
		findViews();
		// findViews must run first, because the request's answer writes into these views.
		initIntent();

	}

	private void initIntent() {
		Bundle b = getIntent().getExtras();
		id = b.getString(IntentUtils.INTENT_INFO_DETAIL_ID);
		title = b.getString(IntentUtils.INTENT_INFO_DETAIL_TITLE);
		pic = b.getString(IntentUtils.INTENT_INFO_DETAIL_PIC);
		network2GetPicList();
	}

	private void network2GetPicList() {
		DialogUtils.showLoading(this);
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().infoDetail(id, "3"),
				new NetWorkCallBack<InfoTujiListEntity>() {
					@Override
					public void onComplete(InfoTujiListEntity response) {
						DialogUtils.dismissLoading();
						// A failed answer only closes the loading dialog, and nothing else is
						// shown.
						if (response.success()) {
							tujiList = response.d;
							// An entry with an empty url gets no page, so it leaves the list too:
							// page i is entry i for the texts, the counter and the download.
							for (int i = tujiList == null ? -1 : tujiList.size() - 1; i >= 0; i--) {
								if (TextUtils.isEmpty(tujiList.get(i).url)) {
									tujiList.remove(i);
								}
							}
							if (tujiList == null || tujiList.size() < 1) {
								toast("数据错误请重试!");
							} else {
								initViews();
								initAdapter();

							}
						}
					}
				});
	}

	private void findViews() {
		titlebar = (RelativeLayout) findViewById(R.id.layout_info_picture_detail_titlebar_parent);
		viewPager = (ViewPager) findViewById(R.id.layout_info_picture_detail_viewpager);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_info_picture_detail_bottomlayout);
		tv_text_title = (TextView) findViewById(R.id.layout_info_picture_detail_bottom_title);
		tv_text_index = (TextView) findViewById(R.id.layout_info_picture_detail_bottom_percent);
		tv_text_content = (TextView) findViewById(R.id.layout_info_picture_detail_tv_content);
		tv_text_comments_num = (TextView) findViewById(R.id.layout_info_picture_detail_bottom_comment_tv);
	}

	/**
	 * Builds a new list of image views, one per remaining entry, each filling the pager and
	 * toggling the bars on tap. Index i in images matches index i in tujiList.
	 */
	private void initViews() {
		tv_text_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		if (tujiList==null||"0".equals(total_size)) {
			toast("没有可以显示的图片！");
		} else {
			images = new ArrayList<ImageView>();
			for (int i = 0; i < tujiList.size(); i++) {
				InfoTujiListEntity entity = tujiList.get(i);
				final String pic_url = entity.url;
				if (!TextUtils.isEmpty(pic_url)) {
					CustomNetworkImageview imageView = new CustomNetworkImageview(this);
					imageView.setImageUrl(NetInterface.getImageUrl(pic_url),
							InitVolley.getInstance().getImageLoader());
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setPadding(5, 5, 5, 5);
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					imageView.setOnClickListener(imageClick);
					images.add(imageView);
				}
			}
		}
		total_size = tujiList.size();
		// One comment count, read from the first entry, is shown for the whole set.
		tv_text_comments_num.setText("评论(" + tujiList.get(0).comment_count + ")");
	}

	View.OnClickListener imageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeTitleStatus();
		}
	};

	/**
	 * The decision rests on the title bar alone, so both bars always change together. One
	 * Animation is started on both bars before their visibility changes, so the fade plays as they
	 * hide or show.
	 */
	private void changeTitleStatus() {
		if (titlebar.getVisibility() == View.VISIBLE) {
			Animation anim_gone = AnimationUtils.loadAnimation(this,
					R.anim.anim_alpha_100_to_0);
			titlebar.startAnimation(anim_gone);
			layout_bottom.startAnimation(anim_gone);

			titlebar.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.GONE);
		} else {
			Animation anim_visiable = AnimationUtils.loadAnimation(this,
					R.anim.anim_alpha_0_to_100);
			titlebar.startAnimation(anim_visiable);
			layout_bottom.startAnimation(anim_visiable);

			titlebar.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The back button here and the back key both report RESULT_OK to the caller.
	 */
	public void InfoPictureShowClick(View v) {
		switch (v.getId()) {
		case R.id.layout_info_picture_detail_titlebar_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.layout_info_picture_detail_bottom_share:
			// Falls back to a fixed title when none was passed, to no image when pic is empty, and
			// to no text when the pictures have not loaded.
			InitShare.getInstance().startShare(
					this,
					NetInterface.getWebUrl("/main/jump?type=3&mid=" + id),
					TextUtils.isEmpty(title) ? "图集新闻" : title,
					TextUtils.isEmpty(pic)?"":NetInterface.getImageUrl(pic),
					tujiList == null || tujiList.isEmpty() ? "" : tujiList.get(0).pic_title,null);
			break;
		case R.id.layout_info_picture_detail_bottom_comment:
			IntentUtils.intent2InfoCommentsList(this, id);

			break;
		case R.id.layout_info_picture_detail_bottom_download:
			downloadImage();
			break;
		default:
			break;
		}
	}

	/**
	 * Reopens the remembered page after a reload and fills its texts directly. The listener may
	 * not fire for the page already shown, such as page 0 right after setAdapter.
	 */
	private void initAdapter() {
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				initTextByChoice(position);
				now_index = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(now_index);
		initTextByChoice(now_index);
	}

	/**
	 * The counter is 1-based, so index 2 of 5 reads "3/5". scrollTo resets the scrollable caption,
	 * which would otherwise keep the previous page's scroll offset.
	 */
	private void initTextByChoice(int now_index) {
		tv_text_title.setText(tujiList.get(now_index).header);
		tv_text_content.setText(tujiList.get(now_index).pic_title);
		tv_text_content.scrollTo(0, 0);
		tv_text_index.setText((now_index + 1) + "/" + total_size);
	}

	/**
	 * Pages are the prebuilt views in images. instantiateItem adds a view and returns it as its
	 * own key, which is why isViewFromObject compares by identity. destroyItem only detaches the
	 * view, so every page's view stays in memory.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}
	}

	/**
	 * Saves the bitmap currently shown on the selected page. The file name is the url after its
	 * last '/', e.g. "a/b/c.jpg" gives "c.jpg". Until the picture has come, the page shows the
	 * placeholder (or, with no list, there is no page), and nothing is saved.
	 */
	protected void downloadImage() {
		if (images == null || images.get(now_index).getDrawable().getConstantState()
				== getResources().getDrawable(R.drawable.img_default_little).getConstantState()) {
			toast("图片尚未加载完成，请稍候再试");
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) images.get(now_index).getDrawable())
				.getBitmap();
		String pic_url = tujiList.get(now_index).url;
		String fileName = pic_url.substring(pic_url.lastIndexOf("/") + 1);
		// The gallery is told about the new file only after savePhotoBitmap reports success.
		if (PhotoUtils.savePhotoBitmap(bitmap, fileName)) {
			toast("图片已成功保存到  "+PhotoUtils.getPhotoFile(fileName).getAbsolutePath());
			PhotoUtils.refreshAndroidGallery(this, fileName);
		} else {
			toast("图片保存失败");
		}
	}

	/**
	 * viewPager is assigned in onCreate, so this reload depends only on having an id. Each answer
	 * rebuilds the pages and reopens now_index, for example after returning from the comments
	 * list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (viewPager != null && !TextUtils.isEmpty(id)) {
			network2GetPicList();
		}
	}

	/**
	 * Forwards activity results to the Umeng share API so that shares started through startShare
	 * receive them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

}
