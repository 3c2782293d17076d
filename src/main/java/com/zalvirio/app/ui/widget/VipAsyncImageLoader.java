package com.zalvirio.app.ui.widget;

/**
 * The one AsyncImageLoader shared by the car show's gallery views.
 */
public class VipAsyncImageLoader extends AsyncImageLoader {

	private static VipAsyncImageLoader instance;

	public static VipAsyncImageLoader getIntance() {
		if (instance == null) {
			instance = new VipAsyncImageLoader();
		}
		return instance;
	}
}
