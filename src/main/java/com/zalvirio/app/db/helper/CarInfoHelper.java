/*
 * Reads and writes one car record per user in carinfo_table, keyed by user_id. insertOrUpdateById
 * first looks the user up with selectCarInfoById, then either updates that row or inserts a new
 * one. Both paths build their values in initValues. Fields left null in the CarInfo are omitted,
 * so an update keeps the stored column and an insert leaves it at the column's default.
 */
package com.zalvirio.app.db.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.CarInfo;

public class CarInfoHelper {

	public static CarInfo selectCarInfoById(DBHelper dbhelper, String userId) {
		CarInfo carInfo = null;
		String selection = "user_id=?";
		String[] selectionArgs = { userId };
		Cursor cursor = dbhelper.query("carinfo_table", null, selection, selectionArgs);
		// Only the first matching row is read; with no match the method returns null.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			carInfo = new CarInfo();
			carInfo.engineNo = cursor.getString(cursor.getColumnIndex("engineNo"));
			carInfo.frameNo = cursor.getString(cursor.getColumnIndex("frameNo"));
			carInfo.plateNo = cursor.getString(cursor.getColumnIndex("plateNo"));
			carInfo.purchaseDate = cursor.getString(cursor.getColumnIndex("purchaseDate"));
			carInfo.purchasePlace = cursor.getString(cursor.getColumnIndex("purchasePlace"));
			carInfo.registerNo = cursor.getString(cursor.getColumnIndex("registerNo"));
			carInfo.series = cursor.getString(cursor.getColumnIndex("series"));
			carInfo.type = cursor.getString(cursor.getColumnIndex("type"));
		}
		cursor.close();
		return carInfo;
	}

	/**
	 * Example: if selectCarInfoById finds a row for user 7, the update branch runs with a WHERE on
	 * user_id; otherwise a new row is inserted for user 7.
	 */
	public static void insertOrUpdateById(DBHelper dbhelper, String userId,
			CarInfo thisInfo) {
		CarInfo carInfoById = selectCarInfoById(dbhelper, userId);
		if (carInfoById != null) {
			updateCarInfoById(dbhelper, userId, thisInfo);
		} else {
			insertCarInfo(dbhelper, userId, thisInfo);
		}
		
	}

	private static void updateCarInfoById(DBHelper dbhelper, String userId,
			CarInfo carInfo) {
		ContentValues values = initValues(carInfo, userId);
		String whereClause = "user_id=?";
		String[] whereArgs = { userId };
		dbhelper.update("carinfo_table", values, whereClause, whereArgs);
	}

	private static void insertCarInfo(DBHelper dbhelper, String userId,
			CarInfo carInfo) {
		ContentValues values = initValues(carInfo, userId);
		dbhelper.insert("carinfo_table", values);
	}

	private static ContentValues initValues(CarInfo carInfo, String userId) {
		
		ContentValues values = new ContentValues();
		
		// user_id is written on both paths, so an update rewrites it with the same key it matched
		// on.
		putValue(values, "user_id", userId);
		putValue(values, "engineNo", carInfo.engineNo);
		putValue(values, "frameNo", carInfo.frameNo);
		putValue(values, "plateNo", carInfo.plateNo);
		putValue(values, "purchaseDate", carInfo.purchaseDate);
		putValue(values, "purchasePlace", carInfo.purchasePlace);
		putValue(values, "registerNo", carInfo.registerNo);
		putValue(values, "series", carInfo.series);
		putValue(values, "type", carInfo.type);
		
		return values;
	}

	private static void putValue(ContentValues values, String key,
			String value) {
		// A null value means the key is left out rather than written as NULL, which is what keeps
		// stored columns unchanged on update.
		if (value != null) {
			values.put(key, value);
		}
	}
}
