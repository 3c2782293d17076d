/*
 * Holds one prebuilt ImageView per drawable id. createReflectedImages must run before the gallery
 * asks for views, because getView only returns entries of mImages, which are null until then.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvirio.app.util.SystemUtil;

/**
 * Gallery adapter over drawable resources; createReflectedImages builds one view per image with
 * its mirrored reflection underneath (the algorithm of ImageViews.doReflection).
 */
public class GalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mImageIds;
	private ImageView[] mImages;

	public GalleryImageAdapter(Context c, int[] ImageIds) {
		mContext = c;
		mImageIds = ImageIds;
		mImages = new ImageView[mImageIds.length];
	}

	public boolean createReflectedImages() {
		final int reflectionGap = 4;
		for (int i = 0; i < mImageIds.length; i++) {
			Bitmap originalImage = SystemUtil.readBitMap(mContext, mImageIds[i]);
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			Matrix matrix = new Matrix();
			// Flipping the y axis mirrors the bottom half of the image, which becomes the
			// reflection.
			matrix.preScale(1, -1);
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
					height / 2, width, height / 2, matrix, false);
			// The output is the image plus half its height again: a 200 x 100 bitmap yields 200 x
			// 150, with the 50-row reflection drawn from y 104.
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
					(height + height / 2), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, height, 0,
					bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
					0x00ffffff, Shader.TileMode.CLAMP));
			// DST_IN keeps the pixels already drawn, scaled by the gradient's alpha, so the
			// reflection fades from alpha 0x70 at its top to transparent at the bottom.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
					+ reflectionGap, paint);
			// The source and mirrored bitmaps are not needed once they are drawn into the combined
			// bitmap, so they are freed here.
			originalImage.recycle();
			reflectionImage.recycle();

			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(bitmapWithReflection);
			imageView.setLayoutParams(new Gallery.LayoutParams(width, height + height / 2));
			mImages[i] = imageView;
		}
		return true;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a view or a resource id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}
}
