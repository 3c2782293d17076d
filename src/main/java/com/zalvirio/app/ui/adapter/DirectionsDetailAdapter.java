/*
 * Shows each entry as an ImageView 120 dp tall that fills the width. It reuses recycled views and
 * decodes the image from the path stored in http on every bind.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvirio.app.entity.bookItmeInfo;
import com.zalvirio.app.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of thumbnails of local image files (bookItmeInfo.http holds the path). The host handles
 * the clicks.
 */
public class DirectionsDetailAdapter extends BaseAdapter {
	private List<bookItmeInfo> mList;
	private Context mContext;
	private int mHeight;

	public DirectionsDetailAdapter(List<bookItmeInfo> list, Context context) {
		// A null list becomes an empty one, so getCount returns 0.
		mList = list == null ? new ArrayList<bookItmeInfo>() : list;
		mContext = context;
		// 120 dp in pixels; at density 2.0 that is 240, and the decode below is then passed 240 *
		// 240 = 57600.
		mHeight = (int) (120 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		// Only a freshly created view needs layout params and a scale type, because a recycled one
		// already has them.
		if (img == null) {
			img = new ImageView(mContext);
			img.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// A sampled decode keeps the thumbnails small in memory.
		img.setImageBitmap(SystemUtil.loadImageLocal(mList.get(position).http,
				mHeight * mHeight));
		return img;
	}
}
