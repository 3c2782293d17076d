/*
 * Shows a car's parameter sheet full screen, built from jpg files in the "4" subfolder of the
 * folder passed as the "file" extra; the layout is built only when that extra is present. The
 * number of files in that subfolder decides how many of the seven image views are filled. Three
 * vertical scroll views mirror each other through onScrollChanged, and two horizontal scroll views
 * follow each other's finger drags through touch listeners.
 */
package com.zalvirio.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvirio.app.R;
import com.zalvirio.app.util.DowloadFile;

import java.io.File;
import java.util.ArrayList;

public class CarPlatformParameterActivity extends Activity implements
		ScrollViewListener {
	/**
	 * Three linked scroll views: the row names, the body and the title. onScrollChanged keeps
	 * their positions matched.
	 */
	private ObservableScrollView mScrollView,mScrollView_body,mScrollView_title;
	private HorizontalScrollView mScrollView_title_horizontal,mScrollView_body_horizontal;
	private ImageView img_0, img_1, img_2, img_3, img_4,img_5,img_6;
	int screenHeight;
	int screenWidth;
	private ImageView imgback;
	private LinearLayout car_img_layout,car_back_layout;

	private ArrayList<String> filelist = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without a "file" extra no content view is set and the screen stays empty.
		if (extras.getString("file") != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Display dis = getWindowManager().getDefaultDisplay();
			screenWidth = dis.getWidth();
			screenHeight = dis.getHeight();

			setContentView(R.layout.carparameter_layout);

			mScrollView = (ObservableScrollView) findViewById(R.id.scrollView1);
			mScrollView.setScrollViewListener(this);
			mScrollView.setOverScrollMode(ObservableScrollView.OVER_SCROLL_NEVER);
			
			mScrollView_body = (ObservableScrollView) findViewById(R.id.scrollView2);
			mScrollView_body.setScrollViewListener(this);
			mScrollView_body.setOverScrollMode(ObservableScrollView.OVER_SCROLL_NEVER);
			
			mScrollView_title= (ObservableScrollView) findViewById(R.id.scrollView_title);
			mScrollView_title.setScrollViewListener(this);
			mScrollView_title.setOverScrollMode(ObservableScrollView.OVER_SCROLL_NEVER);

			img_1=(ImageView) findViewById(R.id.img_1);
			img_2=(ImageView) findViewById(R.id.img_2);
			
			img_0 = (ImageView) findViewById(R.id.img_0);
			
			img_3= (ImageView) findViewById(R.id.img_3);
			img_4= (ImageView) findViewById(R.id.img_4);
			img_5= (ImageView) findViewById(R.id.img_5);
			img_6= (ImageView) findViewById(R.id.img_6);
			
			car_img_layout= (LinearLayout) findViewById(R.id.car_img_layout);
			
			car_back_layout= (LinearLayout) findViewById(R.id.car_img_layout);
			
			imgback= (ImageView) findViewById(R.id.img_back);
			imgback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Example: 5 or 6 files load image-0, image-1, image-2, image-1-2 and image-2-2,
			// leaving img_5 and img_6 empty; exactly 7 files also load the two "-3" images; fewer
			// than 5 load only the first three.
			filelist=DowloadFile.getSortFiles(new File(extras.getString("file") + "/4"));
			try {
				// Each image load is retried once after a collection when decoding runs out of
				// memory.
				getBitmap((extras.getString("file") + "/4/image-0" + ".jpg"), img_0);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				getBitmap((extras.getString("file") + "/4/image-0" + ".jpg"), img_0);
			}
			try {
				getBitmap((extras.getString("file") + "/4/image-1" + ".jpg"), img_1);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				getBitmap((extras.getString("file") + "/4/image-1" + ".jpg"), img_1);
			}
			
			
			try {
				getBitmap((extras.getString("file") + "/4/image-2" + ".jpg"), img_2);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				getBitmap((extras.getString("file") + "/4/image-2" + ".jpg"), img_2);
			}
			if (filelist.size()>=5) {
				
				try {
					getBitmap((extras.getString("file") + "/4/image-1-2" + ".jpg"), img_4);
				} catch (OutOfMemoryError e) {
					System.gc();
					System.runFinalization();
					getBitmap((extras.getString("file") + "/4/image-1-2" + ".jpg"), img_4);
				}
				try {
					getBitmap((extras.getString("file") + "/4/image-2-2" + ".jpg"), img_3);
				} catch (OutOfMemoryError e) {
					System.gc();
					System.runFinalization();
					getBitmap((extras.getString("file") + "/4/image-2-2" + ".jpg"), img_3);
				}
			}
			if (filelist.size()==7) {
				
				try {
					getBitmap((extras.getString("file") + "/4/image-1-3" + ".jpg"), img_5);
				} catch (OutOfMemoryError e) {
					System.gc();
					System.runFinalization();
					getBitmap((extras.getString("file") + "/4/image-1-3" + ".jpg"), img_5);
				}
				try {
					getBitmap((extras.getString("file") + "/4/image-2-3" + ".jpg"), img_6);
				} catch (OutOfMemoryError e) {
					System.gc();
					System.runFinalization();
					getBitmap((extras.getString("file") + "/4/image-2-3" + ".jpg"), img_6);
				}
			}
			
			mScrollView_body_horizontal= (HorizontalScrollView) findViewById(R.id.horizontal);
			mScrollView_body_horizontal.setOverScrollMode(ObservableScrollView.OVER_SCROLL_NEVER);

			// Example: a drag from x=300 to x=280 gives a distance of 20, so the title scrolls by
			// 20 pixels. Returning false lets the body still scroll itself from the same touch.
			mScrollView_body_horizontal.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						bodyTouchX=event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						float distance =  bodyTouchX - event.getX(); // 按手指移动距离同步滚动标题栏
						bodyTouchX=event.getX();
					    mScrollView_title_horizontal.scrollBy((int)distance, 0);
						break;

					default:
						break;
					}
					return false;
				}
			});
			mScrollView_title_horizontal= (HorizontalScrollView) findViewById(R.id.scrollView_title_horizontal);
			mScrollView_title_horizontal.setOverScrollMode(ObservableScrollView.OVER_SCROLL_NEVER);
			// This mirrors the body listener above; the body follows drags on the title by the
			// same per-event distance.
			mScrollView_title_horizontal.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						titleTouchX=event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						float distance =  titleTouchX - event.getX(); // 按手指移动距离同步滚动内容区
						titleTouchX=event.getX();
					    mScrollView_body_horizontal.scrollBy((int)distance, 0);
						break;

					default:
						break;
					}
					return false;
				}
			});

			
			
		} 
	}
	/**
	 * Last finger x seen by each horizontal view; each move event updates it, so distances are
	 * measured between consecutive events and not from the start of the drag.
	 */
	private float bodyTouchX;
	private float titleTouchX;
	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param img
	 */

	private BitmapFactory.Options options;

	/**
	 * Decodes the file at url at full size and shows it in img; a null decode leaves the view
	 * unchanged. On an out-of-memory error it collects once, decodes again, and closes the
	 * activity if that retry throws an Exception.
	 */
	public void getBitmap(final String url, ImageView img) {
		try {
			options = new BitmapFactory.Options();
			Bitmap bm = BitmapFactory.decodeFile(url, options);
			if (bm != null) {
				img.setImageBitmap(bm);
				if (bm != null && !bm.isRecycled()) {
					bm.isRecycled();
					System.gc();
					System.runFinalization();
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
			try {
				Bitmap bm = BitmapFactory.decodeFile(url, options);
				if (bm != null) {
					img.setImageBitmap(bm);
					if (bm != null && !bm.isRecycled()) {
						bm.isRecycled();
					}
				}
			} catch (Exception e2) {
				finish();
			}
		}
	}

	/**
	 * Scroll positions are copied with scrollTo, and scrollTo triggers onScrollChanged on the
	 * target view. The row names and the body therefore mirror each other, while the title view
	 * only drives the body and never receives updates itself.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
        // scrollTo makes the target fire onScrollChanged in turn; scrolling the row names moves
        // the body, whose callback then sets the row names to the same position they already hold.
        if (scrollView==mScrollView) {
        	mScrollView_body.scrollTo(x, y);
		}else if (scrollView==mScrollView_body) {
			mScrollView.scrollTo(x, y);
		}else if (scrollView==mScrollView_title) {
			mScrollView_body.scrollTo(x, y);
		}
	}
	@Override
	public void finish() {
		super.finish();

	}
}
