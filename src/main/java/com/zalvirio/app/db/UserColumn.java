/*
 * Describes userTable, which stores a user's profile: id and password, name, score, level, sex,
 * phone, car series and type, last maintenance time, insurance end time and head image URL. Every
 * column besides _id is text, so score and level are read back as strings.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是数据库  的 用户 内容
 */
public class UserColumn extends DatabaseColumn{

	// 表格名称 
	public static final String TABLE_NAME = "userTable";
	// 数据库 表格包含 的字段 和 相关数据类型 信息
	/** 用户id 用户名*/
	public static final String COLUMN_USER_ID = "userId";
	/** 用户密码*/
	public static final String COLUMN_USER_PASS = "password";
	/** 名字*/
	public static final String COLUMN_NAME = "name";
	/** 积分*/
	public static final String COLUMN_SCORE = "score";
	/** 等级*/
	public static final String COLUMN_LEVEL = "level";
	/** 性别*/
	public static final String COLUMN_SEX = "sex";
	/** 电话*/
	public static final String COLUMN_PHONE = "phone";
	/** 车系*/
	public static final String COLUMN_CARSYS = "carsys";
	/** 车型*/
	public static final String COLUMN_CARType = "cartype";
	/** 保养时间*/
	public static final String COLUMN_LAST_BAOYANG = "baoyangaTime";
	/** 保险有效期*/
	public static final String COLUMN_INSURE_END_TIME = "insureTime";
	/** 头像*/
	public static final String COLUMN_HEAD_URL = "headUrl";

	// 内容 URI 
	public static final Uri CONTENT_URI = Uri.parse("content://com.calinks/userTable");

	/**
	 * Column map shared by all instances; being a HashMap, it gives no fixed column order.
	 */
	private static final Map<String,String > mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(COLUMN_USER_ID, "text");
		mColumnMap.put(COLUMN_USER_PASS, "text");
		mColumnMap.put(COLUMN_NAME, "text");
		mColumnMap.put(COLUMN_SCORE, "text");
		mColumnMap.put(COLUMN_LEVEL, "text");
		mColumnMap.put(COLUMN_SEX, "text");
		mColumnMap.put(COLUMN_PHONE, "text");
		mColumnMap.put(COLUMN_CARSYS, "text");
		mColumnMap.put(COLUMN_CARType, "text");
		// Stored names differ from the constant names: COLUMN_LAST_BAOYANG is baoyangaTime and
		// COLUMN_INSURE_END_TIME is insureTime, so SQL should use the constants rather than
		// retyped names.
		mColumnMap.put(COLUMN_LAST_BAOYANG, "text");
		mColumnMap.put(COLUMN_INSURE_END_TIME, "text");
		mColumnMap.put(COLUMN_HEAD_URL, "text");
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
