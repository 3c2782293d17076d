/*
 * Gives a gallery one CarPlatformImageView per image string, all built in the constructor with a
 * shared default drawable. getView loads the image for the requested position and releases the
 * views three places to either side, so only a window around the current position holds images.
 * toFullScreen and toSmallScreen switch the layout params of every view at once, and cleanCache
 * releases all of them.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvirio.app.R;
import com.zalvirio.app.ui.widget.CarPlatformImageView;

/**
 * 图片容器适配器
 */
public class NewGalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mImageIds = null;
	int defult_img = R.drawable.default_;
	CarPlatformImageView[] vipImageViews;

	public NewGalleryImageAdapter(Context c, String[] ImageIds, int w, int h) {
		mContext = c;
		mImageIds = ImageIds;
		vipImageViews = new CarPlatformImageView[mImageIds.length];
		initImage(w, h);
	}

	/** Returns the size (0.0f to 1.0f) of the views depending on the 'offset' to the center. */

	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (3 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(3, Math.abs(offset)));
	}

	/**
	 * 初始化图片容器
	 * 
	 * @param w
	 *            图片的宽度
	 * @param h
	 *            图片的高度
	 */
	private void initImage(int w, int h) {
		for (int i = 0; i < vipImageViews.length; i++) {
			vipImageViews[i] = new CarPlatformImageView(mContext, mImageIds[i],
					w, h, defult_img);
		}
	}

	@Override
	public int getCount() {
		return mImageIds == null ? 0 : mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 释放离当前位置较远的图片
		if (position - 3 >= 0) {
			// Only the view exactly three places back is released, so stepping one position at a
			// time releases each image once. Showing 5 releases 2, while a jump from 0 to 10
			// leaves views 0 to 3 loaded.
			vipImageViews[position - 3].setBackgroundResource(0);
			vipImageViews[position - 3].cleanCache();
			if (isClicks != null) {
				isClicks[position - 3] = false;
			}
		}
		if (position + 3 < vipImageViews.length) {
			// The same release ahead of the position. With 6 views, showing 2 releases 5, while
			// showing 3 releases nothing ahead because 6 is out of range.
			vipImageViews[position + 3].setBackgroundResource(0);
			vipImageViews[position + 3].cleanCache();
			if (isClicks != null) {
				isClicks[position + 3] = false;
			}
		}
		if (position <= vipImageViews.length && vipImageViews.length != 0) {
			vipImageViews[position].getImageFromUrl();

		}
		return vipImageViews[position];
	}
	
	Boolean[] isClicks;

	/**
	 * Drops a null observer instead of passing it to BaseAdapter.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public void cleanCache() {
		for (int i = 0; i < vipImageViews.length; i++) {
			vipImageViews[i].cleanCache();
		}
	}

	public void toFullScreen() {
		for (int i = 0; i < vipImageViews.length; i++) {
			vipImageViews[i].setFullLayoutParams();
		}

	}

	public void toSmallScreen() {
		for (int i = 0; i < vipImageViews.length; i++) {
			vipImageViews[i].setSmallLayoutParams();
		}
	}
	public boolean isReturn=false; 

}
