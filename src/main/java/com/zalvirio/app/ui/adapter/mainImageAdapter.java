/*
 * Feeds an image carousel that behaves as endless. getCount reports Integer.MAX_VALUE and each
 * position wraps onto the image URLs by modulo, with each image loaded through ImageLoader. A tap
 * first requires a logged-in user, then lets the Main activity take the tap by closing a panel.
 * Otherwise the tap opens either the activity list or the details of the tapped activity, whose id
 * is kept in the image's tag.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.ui.ActivityActivity;
import com.zalvirio.app.ui.ActivityDeatilsActivity;
import com.zalvirio.app.ui.LoginActicity;
import com.zalvirio.app.ui.Main;
import com.zalvirio.app.ui.widget.ImageViews;

public class mainImageAdapter extends BaseAdapter {

	private Context mContext;
	private boolean isoff;
	private String[] mImageIds;
	private LayoutInflater mInflater;
	private ImageLoader loader;
	private String[] mActivityId;
	// 初始化ImageView
	ImageViews[] hotImageViews;
	Bitmap bitmapWithReflection;

	/**
	 * activityId is indexed using the image array's length, so it must be at least as long as
	 * ImageIds. w and h are passed to each ImageViews built in initImage.
	 */
	public mainImageAdapter(Context c, String[] ImageIds, String[] activityId,boolean isoffs,
			int w, int h) {
		loader = new ImageLoader(c);
		mContext = c;
		mImageIds = ImageIds;
		isoff=isoffs;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hotImageViews = new ImageViews[mImageIds.length];
		mActivityId = activityId;
		initImage(w, h);
	}

	public mainImageAdapter(Context c) {
		mContext = c;
	}

	private void initImage(int w, int h) {
		for (int i = 0; i < hotImageViews.length; i++) {
			hotImageViews[i] = new ImageViews(mContext, mImageIds[i], w, h,
					bitmapWithReflection);
		}
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		// Positions wrap by modulo: with 3 images, position 7 shows image 7 % 3 = 1 and is tagged
		// with activity id 1.
		loader.DisplayImage(mImageIds[position % mImageIds.length],
				(ImageView) convertView.findViewById(R.id.imgView), false);
		((ImageView) convertView.findViewById(R.id.imgView)).setTag(mActivityId[position
				% mImageIds.length]);
		((ImageView) convertView.findViewById(R.id.imgView))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (checkUserIsLogin()) {
							// The context is cast to Main, so the adapter must be created by that
							// activity. A true result from colosePanel ends the tap there.
							Main main = (Main)mContext;
							if(main.colosePanel()){
								return;
							}
							if(isoff){
								Intent intent = new Intent(mContext,
										ActivityActivity.class);
								mContext.startActivity(intent);
							}else{
								if(mActivityId.length>=1){
									Intent intent = new Intent(mContext,
											ActivityDeatilsActivity.class);
									intent.putExtra("activity_id", (String)v.getTag());
									mContext.startActivity(intent);
								}
							}
						}
					}
				});
		return convertView;
	}

	/**
	 * Returns true when a current user exists. Otherwise it shows a toast, starts the login screen
	 * and returns false.
	 */
	private boolean checkUserIsLogin() {
		UserInfo info = JocApplication.getApplication().getCurrentUser();
		if (info == null) {
			Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(mContext,LoginActicity.class);
			mContext.startActivity(i);
		}else{
			return true;
		}
		return false;
	}
}
