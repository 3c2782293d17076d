/*
 * Describes the 4S shop table, which holds each shop's logo, name, phone, address, x and y
 * position, description, shop id, and server address with its HTTP and vts ports. All of these
 * columns are declared text, coordinates and ports included, so numeric use needs parsing after
 * reading.
 */
package com.zalvirio.app.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是数据库  的 存取 内容 
 * @description 4s店信息
 */
public class FourShopInfoColumn extends DatabaseColumn {

	// 表格名称 
	public static final String TABLE_NAME = "FourShop_table";

	// 数据库 表格包含 的字段 和 相关数据类型 信息 

	/** 图标地址   */
	public static final String logoUrl = "logoUrl";

	/** 4s店名字    */
	public static final String name = "name";
	
	/** 4s店电话    */
	public static final String phoneTotal = "phoneTotal";
	
	/** 4s店地址    */
	public static final String address = "address";
	
	/** x坐标   */
	public static final String posx = "posx";
	
	/** y坐标    */
	public static final String posy = "posy";
	
	/** 4s店描述    */
	public static final String desc = "desc";

	/** 4s店id    */
	public static final String shopId = "shop_id";
	
	/** ip地址    */
	public static final String ipAddr = "ipAddr";

	/** http端口号    */
	public static final String httpPort = "httpPort";
	
	/** vts端口号    */
	public static final String vtsPort = "vtsPort";
	
	// 内容 URI 
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.calinks/FourShop_table");

	/**
	 * Maps each column name to its type declaration and is filled once in the static block.
	 * HashMap iteration order differs from the order of the put calls.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(logoUrl, "text");
		mColumnMap.put(name, "text");
		mColumnMap.put(phoneTotal, "text");
		mColumnMap.put(address, "text");
		mColumnMap.put(posx, "text");
		mColumnMap.put(posy, "text");
		mColumnMap.put(desc, "text");
		// The stored column is named shop_id, while the Java constant is shopId, so SQL should use
		// the constant's value.
		mColumnMap.put(shopId, "text");
		mColumnMap.put(ipAddr, "text");
		mColumnMap.put(httpPort, "text");
		mColumnMap.put(vtsPort, "text");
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
