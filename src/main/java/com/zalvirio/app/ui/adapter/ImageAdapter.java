/*
 * Gives a gallery-style widget a fixed set of ImageViews, one for each string in the array. Every
 * view is built in the constructor, and getView only asks the view at that position to fetch its
 * image and then returns it, so convertView is never reused. cleanCache lets the owner release the
 * cache of every view.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvirio.app.ui.widget.ImageViews;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mImageIds;
	ImageViews[] hotImageViews;
	Bitmap bitmapWithReflection;

	/** Returns the size (0.0f to 1.0f) of the views depending on the 'offset' to the center. */

	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	public ImageAdapter(Context c, String[] ImageIds, int w, int h) {
		mContext = c;
		mImageIds = ImageIds;
		hotImageViews = new ImageViews[mImageIds.length];
		initImage(w, h);
	}

	// 初始化图片
	private void initImage(int w, int h) {
		for (int i = 0; i < hotImageViews.length; i++) {
			hotImageViews[i] = new ImageViews(mContext, mImageIds[i], w, h, bitmapWithReflection);
		}
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		hotImageViews[position].getImageFromUrl();
		return hotImageViews[position];
	}

	/**
	 * Drops a null observer instead of passing it to BaseAdapter.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	// 清理缓存
	public void cleanCache() {
		for (int i = 0; i < hotImageViews.length; i++) {
			hotImageViews[i].cleanCache();
		}
	}

}
