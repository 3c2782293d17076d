/*
 * Caches 4S shop records in FourShop_table, keyed by shop_id. Reads map each row's columns onto a
 * FourSShopInfo, with the ipAddr column feeding the ip field; writes go through initValues, which
 * turns the object back into column values. insertShops replaces the whole table: it reads the
 * current rows into a map, deletes every row, then inserts the given list, so afterwards the table
 * holds only the shops from that list. updateFourSShopInfoById changes a single row in place.
 */
package com.zalvirio.app.db.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.FourSShopInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 描述: 4s店操作类
 * 
 */
public class FourShopInfoHelper {
	
	/**
	 * 
	  * 描述:获取4s店
	  * @param dbhelper
	  * @param shopId
	  * @return
	 */
	public static FourSShopInfo selectFourShopById(DBHelper dbhelper,String shopId){
		FourSShopInfo shopInfo = null;
		String selection = "shop_id=?";
		String[] selectionArgs = { shopId };
		Cursor cursor = dbhelper.query("FourShop_table", null, selection, selectionArgs);
		// Only the first row with the given shop_id is read; when none exists the result is null.
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			shopInfo = new FourSShopInfo();
			shopInfo.address = cursor.getString(cursor.getColumnIndex("address"));
			shopInfo.desc = cursor.getString(cursor.getColumnIndex("desc"));
			shopInfo.logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
			shopInfo.ip = cursor.getString(cursor.getColumnIndex("ipAddr"));
			shopInfo.name = cursor.getString(cursor.getColumnIndex("name"));
			shopInfo.phoneTotal = cursor.getString(cursor.getColumnIndex("phoneTotal"));
			shopInfo.posx = cursor.getString(cursor.getColumnIndex("posx"));
			shopInfo.posy = cursor.getString(cursor.getColumnIndex("posy"));
			shopInfo.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
			shopInfo.httpPort = cursor.getString(cursor.getColumnIndex("httpPort"));
			shopInfo.vtsPort = cursor.getString(cursor.getColumnIndex("vtsPort"));
		}
		cursor.close();
		return shopInfo;
	}
	
	/**
	 * 
	  * 描述:更新4s店
	  * @param dbhelper
	  * @param shopInfo
	 */
	public static void updateFourSShopInfoById(DBHelper dbhelper,FourSShopInfo shopInfo){
		ContentValues values = initValues(shopInfo);
		String whereClause = "shop_id=?";
		// The row to change is found by the object's own shopId, so the caller must fill that
		// field.
		String[] whereArgs = { shopInfo.shopId };
		dbhelper.update("FourShop_table", values, whereClause, whereArgs);
	}
	
	/**
	 * 
	  * 描述:查找所有4s店
	  * @param dbhelper
	  * @return
	 */
	public static ArrayList<FourSShopInfo> selectAllFourShop(DBHelper dbhelper){
		Cursor cursor = dbhelper.query("FourShop_table", null, null, null);
		ArrayList<FourSShopInfo> infoList = new ArrayList<FourSShopInfo>();
		// The getCount check makes an empty table return an empty list rather than null; each pass
		// adds one shop in the order the cursor returns them.
		while(cursor.getCount() > 0 &&cursor.moveToNext()){
			FourSShopInfo shopInfo = new FourSShopInfo();
			shopInfo.address = cursor.getString(cursor.getColumnIndex("address"));
			shopInfo.desc = cursor.getString(cursor.getColumnIndex("desc"));
			shopInfo.logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
			shopInfo.ip = cursor.getString(cursor.getColumnIndex("ipAddr"));
			shopInfo.name = cursor.getString(cursor.getColumnIndex("name"));
			shopInfo.phoneTotal = cursor.getString(cursor.getColumnIndex("phoneTotal"));
			shopInfo.posx = cursor.getString(cursor.getColumnIndex("posx"));
			shopInfo.posy = cursor.getString(cursor.getColumnIndex("posy"));
			shopInfo.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
			shopInfo.httpPort = cursor.getString(cursor.getColumnIndex("httpPort"));
			shopInfo.vtsPort = cursor.getString(cursor.getColumnIndex("vtsPort"));
			infoList.add(shopInfo);
		}
		cursor.close();
		return infoList;
	}

	/**
	 * 
	  * 描述:插入4s店信息（先删除所有旧记录）
	  * @param dbHelper
	  * @param list
	 */
	public static void insertShops(DBHelper dbHelper, ArrayList<FourSShopInfo> list) {
		
		// The snapshot is taken before the delete, since afterwards the old rows are gone.
		HashMap<String,FourSShopInfo> oldInfoMap = selectAllFourShopMap(dbHelper);//获取数据库中4s店集合
		// Every old row is removed, including shops absent from the new list; an empty list leaves
		// the table empty.
		deleteAllShop(dbHelper);//删除所有4s店（这里直接删了）
		for(FourSShopInfo info:list){
			// Each shop becomes a fresh row; fields that are null or the text "null" are left out
			// of it.
			dbHelper.insert("FourShop_table", initValues(info));//插入所有4s店
			oldInfoMap.containsKey(info.shopId);
		}
	}

	/**
	 * 
	  * 描述:查找所有4s店，结果形式做为Map
	  * @param dbhelper
	  * @return
	 */
	private static HashMap<String, FourSShopInfo> selectAllFourShopMap(DBHelper dbhelper) {
		Cursor cursor = dbhelper.query("FourShop_table", null, null, null);
		HashMap<String, FourSShopInfo> infoMap = new HashMap<String, FourSShopInfo>();
		// Rows are keyed by shop_id, so if two rows share an id the one read later replaces the
		// earlier one in the map.
		while(cursor.getCount() > 0 &&cursor.moveToNext()){
			FourSShopInfo shopInfo = new FourSShopInfo();
			shopInfo.address = cursor.getString(cursor.getColumnIndex("address"));
			shopInfo.desc = cursor.getString(cursor.getColumnIndex("desc"));
			shopInfo.logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
			shopInfo.ip = cursor.getString(cursor.getColumnIndex("ipAddr"));
			shopInfo.name = cursor.getString(cursor.getColumnIndex("name"));
			shopInfo.phoneTotal = cursor.getString(cursor.getColumnIndex("phoneTotal"));
			shopInfo.posx = cursor.getString(cursor.getColumnIndex("posx"));
			shopInfo.posy = cursor.getString(cursor.getColumnIndex("posy"));
			shopInfo.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
			shopInfo.httpPort = cursor.getString(cursor.getColumnIndex("httpPort"));
			shopInfo.vtsPort = cursor.getString(cursor.getColumnIndex("vtsPort"));
			infoMap.put(shopInfo.shopId, shopInfo);
		}
		cursor.close();
		return infoMap;
	}


	/**
	 * 
	  * 描述:删除所有4s店
	  * @param dbhelper
	 */
	private static void deleteAllShop(DBHelper dbhelper) {
		dbhelper.delete("FourShop_table");
	}
	
	
	/**
	 * Builds the column values for both insert and update; the ip field goes to the ipAddr column
	 * to match the reads above.
	 */
	private static ContentValues initValues(FourSShopInfo shopInfo) {
		ContentValues values = new ContentValues();
		putValue(values, "address", shopInfo.address);
		putValue(values, "desc", shopInfo.desc);
		putValue(values, "logoUrl", shopInfo.logoUrl);
		putValue(values, "name", shopInfo.name);
		putValue(values, "ipAddr", shopInfo.ip);
		putValue(values, "phoneTotal", shopInfo.phoneTotal);
		putValue(values, "posx", shopInfo.posx);
		putValue(values, "posy", shopInfo.posy);
		putValue(values, "shop_id", shopInfo.shopId);
		putValue(values, "httpPort", shopInfo.httpPort);
		putValue(values, "vtsPort", shopInfo.vtsPort);
		return values;
	}

	private static void putValue(ContentValues values, String key,
			String value) {
		// Besides Java null, the literal string "null" is also skipped, so a shop whose posx is
		// the text "null" keeps its stored posx on update.
		if(value!=null&&!value.equals("null")){
			values.put(key, value);
		}
	}
}
