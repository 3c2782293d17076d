package com.zalvirio.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zalvirio.app.ui.widget.AsyncImageLoader;
import com.zalvirio.app.util.DowloadFile;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows an image from a URL in an ImageView through the shared AsyncImageLoader (memory and disk
 * cache). A list row's ImageView is reused for other rows, so only the URL it was last given is
 * set on it.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares one AsyncImageLoader and its caches.
	 */
	private static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Weak keys keep a view from being held here after nothing else refers to it.
	 */
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	private String cacheDir;

	public ImageLoader(Context context) {
		cacheDir = DowloadFile.makeDirs(context, ".buick/cache").getAbsolutePath();
	}

	/**
	 * A null URL shows nothing new and forgets the view's earlier URL, so a picture still loading
	 * for it is not set on the view.
	 *
	 * @param isLoadOnlyFromCache 所有调用都传 false，暂未使用
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (url == null) {
			imageViews.remove(imageView);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = asyncImageLoader.loadDrawable(url, imageView,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
							String imageUrl) {
						// The load can finish after this view was given another URL, so only a URL
						// that still matches is set.
						if (imageUrl.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(imageBitmap);
						}
					}
				}, cacheDir);
		// A non-null return is shown at once; on null the callback sets the view later.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
