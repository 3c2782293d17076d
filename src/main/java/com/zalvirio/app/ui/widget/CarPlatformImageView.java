/*
 * Gallery image cell that shows a bitmap fetched from a URL through the shared VipAsyncImageLoader
 * and falls back to the default_ drawable. It can switch between its fixed size and a fill-parent
 * size.
 */
package com.zalvirio.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvirio.app.R;
import com.zalvirio.app.util.SystemUtil;

import java.io.File;

public class CarPlatformImageView extends ImageView {

	private File cacheDir;
	private VipAsyncImageLoader imageLoader = VipAsyncImageLoader.getIntance();
	Bitmap bmp = null;
	Context context;
	String url;
	int w, h;
	ViewGroup.LayoutParams layoutParams;
	ViewGroup.LayoutParams fullLayoutParams;

	public CarPlatformImageView(Context context, String url, int w, int h,
			int defult_img) {
		super(context);
		this.w = w;
		this.h = h;
		makeDirs(context, ".dwcache/");
		this.context = context;
		this.url = url;
		layoutParams = new Gallery.LayoutParams(w, h);
		this.setLayoutParams(layoutParams);
		fullLayoutParams = new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}

	/**
	 * Loads only while bmp is null, so after one load it does nothing until cleanCache clears bmp.
	 */
	public void getImageFromUrl() {
		if (bmp == null)
			getUrlImage(url);
	}

	public void setFullLayoutParams() {
		this.setLayoutParams(fullLayoutParams);
	}

	public void setSmallLayoutParams() {
		this.setLayoutParams(layoutParams);
	}

	/**
	 * Uses the path under external storage only when that storage is mounted, otherwise the app's
	 * internal cache directory. It creates the directory if it does not exist.
	 */
	private void makeDirs(Context context, String path) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), path);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public void getUrlImage(String url) {
		bmp = imageLoader.loadDrawable(url, this,
				new VipAsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							ImageView imageView, String imageUrl) {
						bmp = imageBitmap;
						try {
							if (bmp == null
									|| bmp.getWidth() <= 0) {
								bmp = SystemUtil.readBitMap(context,
										R.drawable.default_);
							} else {
								setImageBitmap(bmp);
							}
						} catch (Exception e) {
							bmp = SystemUtil.readBitMap(context,
									R.drawable.default_);
							setImageBitmap(bmp);
						}
					}
				}, cacheDir.getAbsolutePath());

		// A missing or recycled result from the loader is replaced by the default_ drawable, so
		// the view shows the default image until the callback delivers the real one.
		if (bmp == null || bmp.isRecycled()) {
			bmp = SystemUtil.readBitMap(context, R.drawable.default_);
			setImageBitmap(bmp);
		} else {
			setImageBitmap(bmp);
		}
	}

	/**
	 * Always returns FIT_CENTER, whatever scale type was set.
	 */
	public ImageView.ScaleType getScaleType() {
		return android.widget.ImageView.ScaleType.FIT_CENTER;
	}

	public void cleanCache() {
		setImageBitmap(null);
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}
}
