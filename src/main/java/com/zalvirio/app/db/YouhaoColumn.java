/*
 * Describes the youhao table of per-user fuel records: user id, record number, refuel time, cost,
 * mileage and litres. The user column is named uid, unlike the user_id and userId columns of the
 * other tables.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是数据库  的 存取 内容 
 */
public class YouhaoColumn extends DatabaseColumn {
	// 表格名称 
	public static final String TABLE_NAME = "youhao";
	// 数据库 表格包含 的字段 和 相关数据类型 信息 
	/** 用户id */
	public static final String USERID = "uid";
	/** 油耗编号 */
	public static final String YOUHAO = "youhaonumber";
	/** 加油的时间*/
	public static final String YOUHAOTIME = "youhaotime";
	/** 消费多少*/
	public static final String YOUHAOMONEY = "youhaomoney";
	/** 加油的里程*/
	public static final String YOUHAOLICHENG = "youhaolicheng";
	/** 加油的多少升*/
	public static final String YOUHAOLIANG = "youhaoliang";


	// 内容 URI 
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calinks/youhao");

	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(USERID, "text");
		// The time column is declared with the type last_date and the litres column as float; the
		// rest are text, apart from _id.
		mColumnMap.put(YOUHAOTIME, "last_date");
		mColumnMap.put(YOUHAOLICHENG, "text");
		mColumnMap.put(YOUHAOMONEY, "text");
		mColumnMap.put(YOUHAO, "text");
		mColumnMap.put(YOUHAOLIANG, "float");
		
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
