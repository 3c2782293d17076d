package com.zalvirio.app.util;

import android.util.Log;

public class MLogUtils {

	public  static void printIMsg(String mgs) {
		// Null messages are logged as "null" because Log rejects a null message.
		if(mgs == null) mgs = "null";
		if (isDebug()) {
			Log.i("info",mgs);
		}
	}
	
	public  static void printWMsg(String mgs) {
		if(mgs == null) mgs = "null";
		if (isDebug()) {
			Log.w("info",mgs);
		}
	}
	
	public  static void printEMsg(String mgs) {
		if(mgs == null) mgs = "null";
		if (isDebug()) {
			Log.e("info",mgs);
		}
	}
	
	/**
	 * Always true, so every message is logged under the tag "info".
	 */
	private static boolean isDebug() {
		return true;
	}

}
