/*
 * Describes the messageServer table: message text and time are text, status and type are integers,
 * and the owning user is in a user_id column. The class only reports its table name, content URI
 * and column map to DatabaseColumn.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MessageServerColumn extends DatabaseColumn {

	// 表格名称 
	public static final String TABLE_NAME = "messageServer";

	// 数据库 表格包含 的字段 和 相关数据类型 信息 

	/** 消息内容 */
	public static final String MESSAGEINFO = "messageinfo";
	/** 消息时间 */
	public static final String MESSAGETIME = "messagetime";
	/** 消息状态 */
	public static final String MESSAGEACTIVITY = "messageActivity";
	/** 消息类型 */
	public static final String MESSAGETYPE = "messagetype";
	/** 用户id */
	public static final String MESSAGE_USER_ID = "user_id";

	// 内容 URI 
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calinks/messageServer");

	/**
	 * Filled once by the static block and returned as-is by getTableMap. HashMap order does not
	 * follow the put order.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(MESSAGEINFO, "text");
		mColumnMap.put(MESSAGETIME, "text");
		mColumnMap.put(MESSAGEACTIVITY, "integer");
		mColumnMap.put(MESSAGETYPE, "integer");
		mColumnMap.put(MESSAGE_USER_ID, "text");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}
}
