/*
 * Gallery image view that shows either a drawable resource or a bitmap fetched from a URL through
 * its own AsyncImageLoader, keeping the current bitmap in bitmapWithReflection. The URL path shows
 * the default_ drawable until the loader's callback supplies the real image. doReflection can
 * replace the bitmap with a taller one that has a fading mirror below it. cleanCache recycles the
 * bitmap and stops further URL loads.
 */
package com.zalvirio.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvirio.app.R;
import com.zalvirio.app.util.SystemUtil;

import java.io.File;

/**
 * 不一样的图片展示
 */

public class ImageViews extends ImageView {

	private File cacheDir;
	/**
	 * Each view owns its loader, so the memory cache belongs to this view alone and cleanCache
	 * empties only this view's entries.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	Context context;
	String url;
	int w, h;
	boolean isFinish = true;
	Bitmap bitmapWithReflection;
	ViewGroup.LayoutParams layoutParams;

	/**
	 * A non-null bitmapWithReflection makes getImageFromUrl skip loading, but this constructor
	 * neither displays that bitmap nor builds layoutParams.
	 */
	public ImageViews(Context context, String url, int w, int h,
			Bitmap bitmapWithReflection) {
		super(context);
		this.w = w;
		this.h = h;
		this.url = url;
		this.bitmapWithReflection = bitmapWithReflection;
		makeDirs(context, ".buick/");
		this.context = context;
	}
	/**
	 * resId is a drawable resource: its bitmap is read here, so getImageFromUrl loads nothing.
	 */
	public ImageViews(Context context, int resId, int w, int h,
			Bitmap bitmapWithReflection) {
		super(context);
		this.w = w;
		this.h = h;
		this.bitmapWithReflection = bitmapWithReflection != null ? bitmapWithReflection
				: SystemUtil.readBitMap(context, resId);
		setImageBitmap(this.bitmapWithReflection);
		layoutParams = new Gallery.LayoutParams(w, h);
		makeDirs(context, ".buick/");
		this.context = context;
	}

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

	/**
	 * Loads only when no bitmap is held and cleanCache has not run. Nothing sets isFinish back to
	 * true, so a cleaned view never reloads.
	 */
	public void getImageFromUrl() {
		if (bitmapWithReflection == null && isFinish)
			getUrlImage(url);
	}

	/**
	 * 获取url地址的图片
	 * 
	 * @param url
	 */
	public void getUrlImage(String url) {
		bitmapWithReflection = imageLoader.loadDrawable(url, this,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							ImageView imageView, String imageUrl) {
						if (imageBitmap == null || imageBitmap.isRecycled()
								|| imageBitmap.getWidth() <= 0) {
							bitmapWithReflection = SystemUtil.readBitMap(
									context, R.drawable.default_);
							setImageBitmap(bitmapWithReflection);
						} else {
							bitmapWithReflection = imageBitmap;
							setImageBitmap(bitmapWithReflection);
						}
					}
				}, cacheDir.getAbsolutePath());
		// loadDrawable returns a cached bitmap or null. Null shows the default_ drawable until the
		// callback replaces it.
		if (bitmapWithReflection == null || bitmapWithReflection.isRecycled()) {
			bitmapWithReflection = SystemUtil.readBitMap(context,
					R.drawable.default_);
			setImageBitmap(bitmapWithReflection);
		} else {
			setImageBitmap(bitmapWithReflection);
		}
		// layoutParams is built only here, in getUrlImageBitmap and in the resource constructor,
		// so a URL view's getLayoutParams returns null until a load has started.
		layoutParams = new Gallery.LayoutParams(w, h);
	}

	/**
	 * 获取url地址的图片
	 * 
	 * @param url
	 */
	public Bitmap getUrlImageBitmap(String url) {
		bitmapWithReflection = imageLoader.loadDrawable(url, this,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							ImageView imageView, String imageUrl) {
						if (imageBitmap == null || imageBitmap.isRecycled()
								|| imageBitmap.getWidth() <= 0) {
							bitmapWithReflection = SystemUtil.readBitMap(
									context, R.drawable.default_);
							setImageBitmap(bitmapWithReflection);
						} else {
							bitmapWithReflection = imageBitmap;
							setImageBitmap(bitmapWithReflection);
						}
					}
				}, cacheDir.getAbsolutePath());
		// The return value is what is shown now, either the cached bitmap or the default_
		// drawable, not the bitmap the callback delivers later.
		if (bitmapWithReflection == null || bitmapWithReflection.isRecycled()) {
			bitmapWithReflection = SystemUtil.readBitMap(context,
					R.drawable.default_);
			setImageBitmap(bitmapWithReflection);
		} else {
			setImageBitmap(bitmapWithReflection);
		}
		layoutParams = new Gallery.LayoutParams(w, h);
		return bitmapWithReflection;
	}

	/**
	 * 布局参数
	 */
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * 获取ScaleType
	 */
	public ImageView.ScaleType getScaleType() {
		return android.widget.ImageView.ScaleType.FIT_XY;
	}
	/**
	 * 处理图片
	 * 
	 * @param originalImage
	*/
	public void doReflection(Bitmap originalImage) {
		// Builds an image 1.5 times as tall with the bottom half of originalImage flipped
		// underneath. Example, 200x100: rows 50 to 99 are mirrored into a 200x50 bitmap, the
		// result is 200x150, and the reflection is drawn from y=104, so its last 4 rows fall
		// outside.
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);
		bitmapWithReflection = Bitmap.createBitmap(width,
				(height + height / 2), Bitmap.Config.ARGB_8888);
		if (bitmapWithReflection == null || bitmapWithReflection.isRecycled()) {
			originalImage.recycle();
			reflectionImage.recycle();
		} else {
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			Paint deafaultPaint = new Paint();
			deafaultPaint.setAntiAlias(false);
			canvas.drawBitmap(reflectionImage, 0, height + 4, null);
			Paint paint = new Paint();
			paint.setAntiAlias(false);
			LinearGradient shader = new LinearGradient(0,
					originalImage.getHeight(), 0,
					bitmapWithReflection.getHeight() + 4, 0x70ffffff,
					0x00ffffff, Shader.TileMode.MIRROR);
			paint.setShader(shader);
			// DST_IN keeps the pixels already drawn, scaled by the gradient's alpha. This fades
			// the reflection from alpha 0x70 at the original's bottom edge towards 0.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width,
					bitmapWithReflection.getHeight() + 4, paint);
			// originalImage is recycled here, so callers must not use it after doReflection
			// returns.
			if (originalImage != null && !originalImage.isRecycled()) {
				originalImage.recycle();
			}
			if (reflectionImage != null && !reflectionImage.isRecycled()) {
				reflectionImage.recycle();
			}
			
			setImageBitmap(bitmapWithReflection);
		}
		
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * 清除内存
	 */
	public void cleanCache() {
		// The bitmap is detached from the view before it is recycled, so the view does not draw a
		// recycled bitmap.
		setImageBitmap(null);
		isFinish = false;
		if (bitmapWithReflection != null && !bitmapWithReflection.isRecycled()) {
			bitmapWithReflection.recycle();
			bitmapWithReflection = null;
		}
		imageLoader.clearCache();
	}
}
