/*
 * Records one call entry in the callcenter table, stamped with the current time and the id of the
 * current user, so a current user must be set. updateMarkRead takes no action.
 */
package com.zalvirio.app.db.helper;

import android.content.ContentValues;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.config.Constants;
import com.zalvirio.app.db.DBHelper;

import java.sql.Date;

/**
 * 
 * 描述:通话记录表操作类
 */
public class CallCenterHelper {

	/**
	 * 
	 * 描述:插入
	 * 
	 * @param dbhelper
	 */
	public static void insert(DBHelper dbhelper, String info) {
		ContentValues values = new ContentValues();
		values.put("callinfo", info);
		// The timestamp is stored as text formatted by the shared time pattern, not as a number.
		values.put("calltime", Constants.Date.date_formate_time
				.format(new Date(System.currentTimeMillis())));
		values.put("callstate", 1);
		values.put("isComMeg", 1);
		values.put("user_id", JocApplication.getApplication().getCurrentUser().id);
		dbhelper.insert("callcenter", values);
	}

	// 不做任何操作
	public static void updateMarkRead(DBHelper dbhelper) {
	}
}
