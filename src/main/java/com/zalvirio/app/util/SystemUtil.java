/*
 * Loads bitmaps in three ways: from app resources, from local files scaled down to a pixel budget,
 * and from URLs. URL images go through a file cache named by the MD5 of the URL, and a cache hit
 * is used only while the file is younger than the given age. Also converts between date strings
 * and Unix seconds; any input that cannot be converted is returned unchanged.
 */
package com.zalvirio.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtil {

	/**
	 * 以省内存的方式读取资源图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4, at the cost of transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 读取本地图片，按采样缩小到不超过 maxPixels 个像素
	 */
	public static Bitmap loadImageLocal(String path, int maxPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding bounds only fills outWidth and outHeight without allocating any pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: for a 4000x3000 image with maxPixels 3000000, sample 1 gives 12000000 pixels,
		// which is too many. Sample 2 gives 2000*1500 = 3000000, which is not over the budget, so
		// decoding uses sample 2. The long cast keeps the product from overflowing int.
		while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap loadImageUrl(String cacheDir, String url) {
		// The default age is four days in seconds (345600).
		return loadImageUrl(cacheDir, url, 4 * 24 * 60 * 60);
	}

	/**
	 * 取网络图片：cacheDir 中的缓存文件不超过 cacheTime 秒时直接使用，否则重新下载。
	 * url 是本机文件时直接读取。失败返回 null
	 */
	public static Bitmap loadImageUrl(String cacheDir, String url, int cacheTime) {
		if (url == null) {
			return null;
		}
		if (new File(url).isFile()) {
			return BitmapFactory.decodeFile(url);
		}
		try {
			File dir = new File(cacheDir);
			// A relative folder lies under external storage, as in DowloadFile.
			if (!dir.isAbsolute()) {
				dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
			}
			dir.mkdirs();
			// The hex digest gives each URL one fixed file name inside the cache folder.
			File file = new File(dir, md5(url));
			if (file.exists()
					&& System.currentTimeMillis() - file.lastModified() < cacheTime * 1000L) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					return bitmap;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// The download is written to a .tmp file and renamed only after the full copy, so the
			// cache name is not filled until the copy finishes.
			File tmp = new File(dir, file.getName() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			tmp.renameTo(file);
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			// Formatter treats a negative byte as unsigned, so every byte becomes exactly two
			// lowercase hex digits and the result is always 32 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * 日期 "yyyy-M-d" 转为时间戳（秒）
	 */
	public static String getTime(String date) {
		try {
			// The text is parsed in the device's default time zone, for example "2025-1-10"
			// becomes midnight local time divided to seconds. Two-digit months and days such as
			// "2025-01-10" also parse.
			return String.valueOf(new SimpleDateFormat("yyyy-M-d").parse(date)
					.getTime() / 1000);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 时间戳（秒）转为日期 "yyyy-MM-dd"
	 */
	public static String getStrTime(String time) {
		try {
			// Seconds are multiplied by 1000 for Date and formatted in the default time zone,
			// which reverses getTime.
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long
					.parseLong(time) * 1000));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
