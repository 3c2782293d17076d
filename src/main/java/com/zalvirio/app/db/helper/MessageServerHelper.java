/*
 * Stores a notification in the messageServer table with the current time as formatted text and the
 * current user's id. updateMarkRead does nothing.
 */
package com.zalvirio.app.db.helper;

import android.content.ContentValues;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.config.Constants;
import com.zalvirio.app.db.DBHelper;

import java.sql.Date;

/**
 * 描述:通知消息，插入数据
 */
public class MessageServerHelper {

	/**
	 * 
	  * 描述:插入
	  * @param dbhelper
	 */
	public static void insert(DBHelper dbhelper, String msgInfo,int type) {
		ContentValues values = new ContentValues();
		values.put("messageinfo", msgInfo);
		values.put("messagetime", Constants.Date.date_formate_time
				.format(new Date(System.currentTimeMillis())));
		// The caller's type goes to messageActivity, while messagetype is always 1 for rows
		// written here.
		values.put("messageActivity", type);
		values.put("messagetype", 1);
		values.put("user_id", JocApplication.getApplication().getCurrentUser().id);
		dbhelper.insert("messageServer", values);
	}

	// 不做任何操作
	public static void updateMarkRead(DBHelper dbhelper) {
	}

}
