/*
 * Static access to one private SharedPreferences file through the Application instance, so callers
 * need no Context, but it only works after JocApplication.onCreate has run.
 */
package com.zalvirio.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvirio.app.JocApplication;

/**
 * 应用的配置项（SharedPreferences）
 */
public class MyPreferences {

	private static final String NAME = "zalvirio_preferences";

	private static SharedPreferences getPreferences() {
		return JocApplication.getApplication().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit() writes before returning, on the calling thread; its success flag is dropped
		// here and in putInt.
		getPreferences().edit().putString(key, value).commit();
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}
}
