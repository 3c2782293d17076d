/*
 * Converts between dp and pixels using the display density, and sizes an ImageView to the screen
 * width less 30dp while keeping the picture's aspect ratio.
 */
package com.zalvirio.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 *	像素转换工具类
 * */
public class DensityUtil {

	/**
	 *	根据手机的分辨率从 dp 的单位 转为 px(像素)
	 * */
	public static int dip2px(Context ac, float dpValue) {
		final float scale = ac.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 30dp at density 2.0 gives 60.5,
		// which becomes 60px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 *	 根据手机的分辨率从 px(像素) 转为 dp 的单位
	 * */
	public static int px2dip(Context ac, float pxValue) {
		final float scale = ac.getResources().getDisplayMetrics().density;
		// Same rounding in reverse, e.g. 45px at density 2.0 gives 22.5 + 0.5 = 23dp.
		return (int) (pxValue / scale + 0.5f);
	}


	/**
	 * 图片按比例大小放大
	 *	@param ac activity
	 *	@param iv imageview
	 *	@param resId 本地图片
	 *
	 * */
	public static void scalWidthHeightFill(Activity ac,ImageView iv ,int resId)
	{
		int dw = ac.getWindowManager().getDefaultDisplay().getWidth();
		int offset = dip2px(ac, 30);

		// Example: a 1080px-wide screen at density 3.0 gives an offset of 90 and a width of 990.
		int imgWith = dw - offset;

		Bitmap bm = BitmapFactory.decodeResource(ac.getResources(),resId);

		ViewGroup.LayoutParams lp = iv.getLayoutParams();

		lp.width = imgWith;
		// Height scales by the same factor as width, e.g. a 500x250 bitmap at width 990 gives
		// 990/500*250 = 495.
		lp.height = (int) (((float)imgWith / (float)bm.getWidth()) * bm.getHeight());
        // Setting the params again is what makes the view apply the changed size.
        iv.setLayoutParams(lp);
	}

	/**
	 * 图片按比例大小放大
	 *	@param ac activity
	 *	@param iv imageview
	 *	@param bm bitmap
	 *
	 * */
	public static void scalWidthHeightFill(Activity ac,ImageView iv ,Bitmap bm)
	{
		int dw = ac.getWindowManager().getDefaultDisplay().getWidth();
		int offset = dip2px(ac, 30);

		int imgWith = dw - offset;

		ViewGroup.LayoutParams lp = iv.getLayoutParams();

		lp.width = imgWith;
		lp.height = (int) (((float)imgWith / (float)bm.getWidth()) * bm.getHeight());
        iv.setLayoutParams(lp);
	}
}
