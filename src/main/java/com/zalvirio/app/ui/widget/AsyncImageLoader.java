/*
 * Image loader with a soft-reference memory cache keyed by URL. loadDrawable returns a cached
 * bitmap at once, or else queues a background load, returns null and later hands the result to the
 * callback on the calling thread.
 */
package com.zalvirio.app.ui.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalvirio.app.util.SystemUtil;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {

	/** Synchronized: the pool's thread fills and clears it while the caller's thread reads it. */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	private BlockingQueue queue = new LinkedBlockingQueue();

	/**
	 * With an unbounded queue, the pool never grows past its single core thread, so loads run one
	 * at a time in submission order.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 50, 180,
			TimeUnit.SECONDS, queue);

	String cacheDir;

	public Bitmap loadDrawable(final String imageUrl,
			final ImageView imageView, final ImageCallback imagecallback,
			final String cacheDir) {
		this.cacheDir = cacheDir;
		SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
		if (softReference != null) {
			Bitmap bitmap = softReference.get();
			// An entry whose bitmap was cleared or recycled is dropped, so a fresh load follows.
			if (null != bitmap && !bitmap.isRecycled()) {
				return bitmap;
			} else {
				imageCache.remove(imageUrl);
			}

		}

		// The no-argument Handler binds to the calling thread's Looper, so loadDrawable must be
		// called from a thread that has one, such as the UI thread. imageLoaded then runs on that
		// thread too.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				try {

					imagecallback.imageLoaded((Bitmap) message.obj, imageView,
							imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = SystemUtil.loadImageUrl(cacheDir, imageUrl,
						4 * 24 * 60 * 60);
				if (null == bitmap) {
					imageCache.clear();
				} else {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);

				}
			}
		});
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
				String imageUrl);
	}

	void clearCache() {
		if (imageCache != null)
			imageCache.clear();
	}
}
