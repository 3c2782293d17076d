package com.zalvirio.app.db.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.CarInfo;

public class CarInfoHelper {

	public static CarInfo selectInsureById(DBHelper dbhelper, String userId) {
		CarInfo insure = null;
		String selection = "user_id=?";
		String[] selectionArgs = { userId };
		Cursor cursor = dbhelper.query("carinfo_table", null, selection, selectionArgs);
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			insure = new CarInfo();
			insure.engineNo = cursor.getString(cursor.getColumnIndex("engineNo"));
			insure.frameNo = cursor.getString(cursor.getColumnIndex("frameNo"));
			insure.plateNo = cursor.getString(cursor.getColumnIndex("plateNo"));
			insure.purchaseDate = cursor.getString(cursor.getColumnIndex("purchaseDate"));
			insure.purchasePlace = cursor.getString(cursor.getColumnIndex("purchasePlace"));
			insure.registerNo = cursor.getString(cursor.getColumnIndex("registerNo"));
			insure.series = cursor.getString(cursor.getColumnIndex("series"));
			insure.type = cursor.getString(cursor.getColumnIndex("type"));
		}
		cursor.close();
		return insure;
	}

	public static void insertOrUpdateById(DBHelper dbhelper, String userId,
			CarInfo thisInfo) {
		CarInfo insureById = selectInsureById(dbhelper, userId);
		if (insureById != null) {
			updateInsureById(dbhelper, userId, thisInfo);
		} else {
			insertInsure(dbhelper, userId, thisInfo);
		}
		
	}

	private static void updateInsureById(DBHelper dbhelper, String userId,
			CarInfo insure) {
		ContentValues values = initValues(insure, userId);
		String whereClause = "user_id=?";
		String[] whereArgs = { userId };
		dbhelper.update("carinfo_table", values, whereClause, whereArgs);
	}

	private static void insertInsure(DBHelper dbhelper, String userId,
			CarInfo insure) {
		ContentValues values = initValues(insure, userId);
		dbhelper.insert("carinfo_table", values);
	}

	private static ContentValues initValues(CarInfo insure, String userId) {
		
		ContentValues values = new ContentValues();
		
		putValue(values, "user_id", userId);
		putValue(values, "engineNo", insure.engineNo);
		putValue(values, "frameNo", insure.frameNo);
		putValue(values, "plateNo", insure.plateNo);
		putValue(values, "purchaseDate", insure.purchaseDate);
		putValue(values, "purchasePlace", insure.purchasePlace);
		putValue(values, "registerNo", insure.registerNo);
		putValue(values, "series", insure.series);
		putValue(values, "type", insure.type);
		
		return values;
	}

	private static void putValue(ContentValues values, String key,
			String value) {
		if (value != null) {
			values.put(key, value);
		}
	}
}
