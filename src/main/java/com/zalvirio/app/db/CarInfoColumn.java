/*
 * Describes the car information table through its table name, content URI and the column-to-type
 * map returned by getTableMap. Every column except the autoincrement _id is text, including the
 * purchase date. The owner is linked through a user_id column, the same name the call center and
 * message tables use.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是数据库  的 存取 内容 
 * @description 车辆信息
 */
public class CarInfoColumn extends DatabaseColumn {
	// 表格名称 
	public static final String TABLE_NAME = "carinfo_table";

	// 数据库 表格包含 的字段 和 相关数据类型 信息 
	/** 车牌号  */
	public static final String plateNo = "plateNo";

	/** 车架号 */
	public static final String frameNo = "frameNo";

	/** 发动机号*/
	public static final String engineNo = "engineNo";

	/** 登记证号 */
	public static final String registerNo = "registerNo";

	/** 车型 */
	public static final String type = "type";
	
	/** 车系*/
	public static final String series = "series";
	
	/** 购车地点 */
	public static final String purchasePlace = "purchasePlace";
	
	/** 购车日期 */
	public static final String purchaseDate = "purchaseDate";
	
	/** 车辆所有者*/
	public static final String userId = "user_id";
	
	// 内容 URI 
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calinks/carinfo_table");

	/**
	 * Shared by all instances and filled once in the static block; as a HashMap it keeps no put
	 * order.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(plateNo, "text");
		mColumnMap.put(frameNo, "text");
		mColumnMap.put(engineNo, "text");
		mColumnMap.put(registerNo, "text");
		mColumnMap.put(type, "text");
		mColumnMap.put(series, "text");
		mColumnMap.put(purchasePlace, "text");
		mColumnMap.put(purchaseDate, "text");
		mColumnMap.put(userId, "text");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	/**
	 * Returns the shared map itself rather than a copy, so a change made through it affects every
	 * caller.
	 */
	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

}
