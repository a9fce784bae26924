/*
 * Shows the pictures of the ListSetEntity passed as "intent_entity" in a pager, starting at the
 * index passed as the string "intent_key_second", with a title such as "3/7". onCreate reads the
 * intent and sets a first title. It then builds one page view per non-empty entry, shifting the
 * index and total to match, and attaches an adapter over those prebuilt views. Paths containing
 * "/files" load by URL and others from a local bitmap. Every picture gets the same touch listener,
 * which drags with one finger and pinch-zooms with two, so all pages share one set of matrix and
 * gesture fields.
 */
package com.x.smartkl.module.touchimage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.ListSetEntity;
import com.x.smartkl.utils.PicDataUtils;
import com.x.smartkl.views.TitleBar;

import java.util.ArrayList;

@SuppressLint("FloatMath")
public class PictureShowActivity extends BaseActivity{
	ViewPager viewPager;
	LayoutInflater mInflater;
	private ArrayList<View> list_view=new ArrayList<View>();
	ArrayList<String>pics;
	String current_index;
	int total_size;
	TitleBar titleBar;
	/**
	 * Applied to the touched view on every event; savedMatrix keeps the state at gesture start so
	 * each move rebuilds from it instead of adding up.
	 */
	Matrix matrix=new Matrix();   
	
	static final int NONE=0;   
	static final int DRAG = 1;   
	static final int ZOOM = 2;   
	   
	Matrix savedMatrix = new Matrix();  

	/**
	 * Finger distance when the second finger landed; the zoom scale is the current distance
	 * divided by this.
	 */
	float oldDist;   
	   
	//拖动起点与两指触摸点的中点   
	PointF start=new PointF();   
	PointF mid=new PointF();   
	   
	int mode=NONE;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_picture_show);
		mInflater=getLayoutInflater();
		initIntent();
		initTitle();
		findViews();
		initViews();
		initAdapter();
	}
	
	private void initIntent(){
		Bundle bundle=getIntent().getExtras();
		ListSetEntity entity=(ListSetEntity)bundle.get("intent_entity");
		pics=entity.list_1;
		total_size=pics.size();
		// Kept as text and parsed later with Integer.parseInt, so it must be a decimal number;
		// null or other text throws there.
		current_index=(String)bundle.get("intent_key_second");//第几个...
	}
	
	private void initTitle(){
		titleBar=(TitleBar)findViewById(R.id.title_bar);
		// Uses the raw index and count; initViews rewrites the title once empty entries are
		// dropped.
		titleBar.setTitle((Integer.parseInt(current_index)+1)+"/"+total_size);
	}
	
	private void findViews(){
		viewPager=(ViewPager)findViewById(R.id.viewPager);
	}
	@SuppressLint("CutPasteId") 
	private void initViews(){
		if(pics!=null&&total_size!=0){
			int chosen=Integer.parseInt(current_index);
			for(int i=0;i<pics.size();i++){
				String pic_url=pics.get(i);
				// Empty URLs get no page; the chosen index and the total count pages, not entries in pics.
				if(!TextUtils.isEmpty(pic_url)){
					View view=mInflater.inflate(R.layout.item_picture_simple, null);
					UrlTouchImageView imageView=(UrlTouchImageView)view.findViewById(R.id.item_picture_img);
					imageView.setOnTouchListener(listener);
					if(pic_url.contains("/files")){
						imageView.setUrl(pic_url);
					}else{
						Bitmap bitmap=PicDataUtils.getLoacalBitmap(pic_url);
						imageView.setImgBitmap(bitmap);
					}
					list_view.add(view);
				}else if(i<chosen){
					// Example: pics = ["a", "", "b"] with chosen 2; the empty entry at 1 lies
					// before the chosen one, so the index drops to 1, which is the page of "b".
					current_index=String.valueOf(Integer.parseInt(current_index)-1);
				}
			}
			total_size=list_view.size();
			initTitleByChoice(Integer.parseInt(current_index)+1);
		}else{
			toast( "没有可以显示的图片！");
			finish();
		}
	}
	
	private void initAdapter(){
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return list_view.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(list_view.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(list_view.get(position));
				return list_view.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is 0-based, hence +1 for the title.
				initTitleByChoice(position+1);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(Integer.parseInt(current_index));// 设置显示哪个视图
	}
	
	private void initTitleByChoice(int now_index){
		titleBar.setTitle(now_index+"/"+total_size);
	}
	
	private View.OnTouchListener listener=new View.OnTouchListener() {  
		@Override  
		public boolean onTouch(View v, MotionEvent event) {
			 ImageView myImageView=(ImageView)v;
	         //根据触摸事件进行相关的类型操作   
	         switch(event.getAction() & MotionEvent.ACTION_MASK) {   
		         case MotionEvent.ACTION_DOWN:   
		             //记录当前图片矩阵   
		             matrix.set(myImageView.getImageMatrix());   
		             //开始拖拉，记录下坐标位置   
		             savedMatrix.set(matrix);   
		             start.set(event.getX(), event.getY()); 
		             mode=DRAG;   
		             break;   
		         case MotionEvent.ACTION_POINTER_DOWN://表示有第二个手指点了屏幕
		            //计算两指间距   
		             oldDist=spacing(event);   
		             // Fingers 10 px or less apart start no zoom, which also keeps oldDist away
		             // from tiny divisors.
		             if(oldDist>10) {   
		                 //开始缩放   
		                 savedMatrix.set(matrix);   
		                 //计算压感触摸中点   
		                 midPoint(mid,event);   
		                 mode=ZOOM;   
		             }   
		             break;   
		         case MotionEvent.ACTION_UP://触摸点离开屏幕
		         case MotionEvent.ACTION_POINTER_UP://不触摸了防止多点只能用上面的ACTION_UP
		            // Lifting any finger ends the gesture; the finger left on screen does nothing
		            // until a new ACTION_DOWN.
		            mode=NONE;   
		             break;   
		         case MotionEvent.ACTION_MOVE:   
		             if(mode==DRAG) {   
		                 matrix.set(savedMatrix);
		                 // The shift is the total offset from the start point applied to
		                 // savedMatrix, e.g. start (100,200) and now (130,180) move the image by
		                 // (30,-20).
		                 matrix.postTranslate(event.getX()-start.x,event.getY()-start.y);   
		             } 
		             else if(mode==ZOOM){   
		                 float newDist=spacing(event);   
		                 if(newDist>10) {   
		                     matrix.set(savedMatrix);   
		                     float scale=newDist/oldDist;   
		                     // Example: fingers 100 px apart at start and 150 px now give a scale
		                     // of 1.5 about their midpoint.
		                     matrix.postScale(scale, scale, mid.x, mid.y);   
		                 }   
		             }   
		             break;   
	         }  
	         myImageView.setImageMatrix(matrix);   
	         return true;   
		}  
	}; 	
	
	private float spacing(MotionEvent event) {   
        float x = event.getX(0) - event.getX(1);   
	    float y = event.getY(0) - event.getY(1);   
	       // Straight-line distance between the first two pointers; it reads pointer index 1, so
	       // it is only called once two fingers are down.
	       return FloatMath.sqrt(x * x + y * y);   
	}
	
	private void midPoint(PointF point, MotionEvent event) {   
	       float x = event.getX(0) + event.getX(1);   
	       float y = event.getY(0) + event.getY(1);   
	       point.set(x / 2, y / 2);   
    } 
}
