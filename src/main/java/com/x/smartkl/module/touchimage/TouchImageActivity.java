/*
 * Shows the picture at the URL in the "intent_string" extra and closes when it is tapped, or at
 * once when the extra is empty. The download control saves the shown bitmap under the text after
 * the last '/' of the URL; isSaved turns true only after a successful save, so a failed one can be
 * tried again.
 */
package com.x.smartkl.module.touchimage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.utils.PhotoUtils;

public class TouchImageActivity extends BaseActivity {

	private UrlTouchImageView urlTouchImageView;
	
	private ImageView img_download;
	
	String stringURL;
	
	boolean isSaved=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_touch_image);
		findViews();
		resetViews();
	}
	
	private void findViews(){
		urlTouchImageView=(UrlTouchImageView)findViewById(R.id.touchimage_image);
		img_download=(ImageView)findViewById(R.id.touchimage_download_img);
	}
	
	private void resetViews(){
		stringURL=getIntent().getStringExtra("intent_string");
		if(TextUtils.isEmpty(stringURL)){
			toast( "无效的图片路径");
			finish();
			// finish only schedules closing, so this return keeps setUrl from running with an
			// empty URL.
			return;
		}
		urlTouchImageView.setUrl(stringURL);
		urlTouchImageView.getImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Public with one View parameter, the form Android's layout onClick attribute requires; only
	 * touchimage_download is handled.
	 */
	public void TouchImageClick(View view){
		switch (view.getId()) {
		case R.id.touchimage_download:
			if(!isSaved){
				Bitmap bitmap = ((BitmapDrawable) urlTouchImageView.getImageView().getDrawable()).getBitmap();
				String fileName= stringURL.substring(stringURL.lastIndexOf("/")+1);
				if(PhotoUtils.savePhotoBitmap(bitmap, fileName)){
					toast( "图片已成功保存到  " + PhotoUtils.getPhotoFile(fileName).getAbsolutePath());
					isSaved=true;
					// The icon changes to show the save is done, and further presses do nothing.
					img_download.setImageResource(R.drawable.touchimage_img_yeah);
					PhotoUtils.refreshAndroidGallery(this, fileName);
				}else{	
					toast("图片保存失败");
			    }
			}
			break;
		}
	}
}
