/*
 * Describes the gift table with name, use time, points and icon columns. Points are kept as text,
 * the icon column is an integer, and the table has no user column.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是数据库  的 存取 内容【礼品】
 */
public class LiPinColumn extends DatabaseColumn{

	// 表格名称 
	public static final String TABLE_NAME = "lipin";
	// 数据库 表格包含 的字段 和 相关数据类型 信息
	/** 礼品名*/
	public static final String LIPIN_NAME = "lipin_name";
	/** 礼品使用时间*/
	public static final String LIPIN_TIME = "lipin_time";
	/** 积分*/
	public static final String LIPIN_JIFENG = "lipin_jifeng";
	/** 礼品图标*/
	public static final String LIPIN_IMG = "lipin_img";
	
	// 内容 URI 
	public static final Uri CONTENT_URI = Uri.parse("content://com.calinks/lipin");

	private static final Map<String,String > mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(LIPIN_NAME, "text");
		mColumnMap.put(LIPIN_TIME, "text");
		mColumnMap.put(LIPIN_JIFENG, "text");
		// The icon is the only integer column here; the other three besides _id are text.
		mColumnMap.put(LIPIN_IMG, "integer");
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
