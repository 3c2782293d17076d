/*
 * Describes the callcenter table for DatabaseColumn by giving its name, its content URI and a map
 * from each column name to its type declaration. Call info and time are text, the state and
 * complete-message flag are integers, and each row is tied to a user through the user_id column.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是数据库  的 存取 内容 
 */
public class CallCenterColumn extends DatabaseColumn {

	// 表格名称 
	public static final String TABLE_NAME = "callcenter";
	// 数据库 表格包含 的字段 和 相关数据类型 信息 

	/** 呼叫信息 */
	public static final String CALLINFO = "callinfo";
	/** 呼叫时间 */
	public static final String CALLTIME = "calltime";
	/** 呼叫状态 */
	public static final String CALLSTATE = "callstate";
	/** 是否完整消息 */
	public static final String CALLISCOMMEG = "isComMeg";
	/** 用户id*/
	public static final String CALL_USER_ID = "user_id";

	// 内容 URI 
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calinks/callcenter");

	/**
	 * Filled once by the static block below. As a HashMap, iterating it does not return columns in
	 * the order they are put.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(CALLINFO, "text");
		mColumnMap.put(CALLTIME, "text");
		mColumnMap.put(CALLSTATE, "integer");
		mColumnMap.put(CALLISCOMMEG, "integer");
		mColumnMap.put(CALL_USER_ID, "text");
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
