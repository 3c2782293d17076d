/*
 * Describes the insurance table. The plate, chassis and policy numbers, applicant, end date,
 * company, content and rescue phone are all text, alongside the autoincrement _id. Rows belong to
 * a user through a column named userId, unlike the user_id column used by the call center, car and
 * message tables.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是数据库  的 存取 内容 
 */
public class InsureColumn extends DatabaseColumn {
	// 表格名称 
	public static final String TABLE_NAME = "insure_table";

	// 数据库 表格包含 的字段 和 相关数据类型 信息 
	/** 车牌号  */
	public static final String licensePlate = "licensePlate";

	/** 车架号 */
	public static final String chassisNumber = "chassisNumber";

	/** 保单号*/
	public static final String policyNumber = "policyNumber";

	/** 投保人 */
	public static final String applicant = "applicant";

	/** 保险到期时间 */
	public static final String endDate = "endDate";

	/** 保险公司*/
	public static final String company = "company";

	/** 内容 */
	public static final String content = "content";

	/** 救援电话*/
	public static final String phoneNumber = "phoneNumber";

	/** 用户id*/
	public static final String userId = "userId";

	// 内容 URI 
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calinks/insure_table");

	/**
	 * Static and shared, and getTableMap hands out this same map. As a HashMap, it does not keep
	 * the order of the puts below.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(licensePlate, "text");
		mColumnMap.put(chassisNumber, "text");
		mColumnMap.put(policyNumber, "text");
		mColumnMap.put(applicant, "text");
		mColumnMap.put(endDate, "text");
		mColumnMap.put(company, "text");
		mColumnMap.put(content, "text");
		mColumnMap.put(phoneNumber, "text");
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

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}
}
