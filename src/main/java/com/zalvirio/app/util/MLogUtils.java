/*
 * Logs messages at info, warning or error level under the tag "info", writing a null message as
 * the text "null".
 */
package com.zalvirio.app.util;

import android.util.Log;

public class MLogUtils {

	public  static void printIMsg(String msg) {
		if(msg == null) msg = "null";
		if (isDebug()) {
			Log.i("info",msg);
		}
	}
	
	public  static void printWMsg(String msg) {
		if(msg == null) msg = "null";
		if (isDebug()) {
			Log.w("info",msg);
		}
	}
	
	public  static void printEMsg(String msg) {
		if(msg == null) msg = "null";
		if (isDebug()) {
			Log.e("info",msg);
		}
	}
	
	private static boolean isDebug() {
		// Hard-wired to true, so every message is logged.
		return true;
	}

}
