/*
 * Keeps one insurance record per user in insure_table, keyed by the userId column.
 * insertOrUpdateById checks for an existing row with selectInsureById and then updates or inserts.
 * Both paths build their values in initValues, which skips null fields so that an update keeps the
 * stored column.
 */
package com.zalvirio.app.db.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.InsureInfo;

public class InsureHelper {

	public static InsureInfo selectInsureById(DBHelper dbhelper, String userId) {
		InsureInfo insure = null;
		String selection = "userId=?";
		String[] selectionArgs = { userId };
		Cursor cursor = dbhelper.query("insure_table", null, selection, selectionArgs);
		// Only the first matching row is mapped; no row gives a null result, which
		// insertOrUpdateById reads as a signal to insert.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			insure = new InsureInfo();
			insure.applicant = cursor.getString(cursor.getColumnIndex("applicant"));
			insure.chassisNumber = cursor.getString(cursor.getColumnIndex("chassisNumber"));
			insure.company = cursor.getString(cursor.getColumnIndex("company"));
			insure.content = cursor.getString(cursor.getColumnIndex("content"));
			insure.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
			insure.licensePlate = cursor.getString(cursor.getColumnIndex("licensePlate"));
			insure.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
			insure.policyNumber = cursor.getString(cursor.getColumnIndex("policyNumber"));
		}
		cursor.close();
		return insure;
	}

	public static void insertOrUpdateById(DBHelper dbhelper, String userId,
			InsureInfo thisInfo) {
		InsureInfo insureById = selectInsureById(dbhelper, userId);
		if (insureById != null) {
			updateInsureById(dbhelper, userId, thisInfo);
		} else {
			// insertInsure takes the record before the user id, the reverse of updateInsureById's
			// parameter order.
			insertInsure(dbhelper, thisInfo, userId);
		}
		
	}

	private static void updateInsureById(DBHelper dbhelper, String userId,
			InsureInfo insure) {
		ContentValues values = initValues(insure, userId);
		String whereClause = "userId=?";
		String[] whereArgs = { userId };
		// The WHERE clause matches on userId alone, so every row for that user receives the same
		// values.
		dbhelper.update("insure_table", values, whereClause, whereArgs);
	}

	private static void insertInsure(DBHelper dbhelper, InsureInfo insure,
			String userId) {
		ContentValues values = initValues(insure, userId);
		dbhelper.insert("insure_table", values);
	}

	private static ContentValues initValues(InsureInfo insure, String userId) {
		
		ContentValues values = new ContentValues();
		
		// The key column is written on insert too, so a new row can later be found by
		// selectInsureById.
		putValue(values, "userId", userId);
		putValue(values, "applicant", insure.applicant);
		putValue(values, "chassisNumber", insure.chassisNumber);
		putValue(values, "company", insure.company);
		putValue(values, "content", insure.content);
		putValue(values, "endDate", insure.endDate);
		putValue(values, "licensePlate", insure.licensePlate);
		putValue(values, "phoneNumber", insure.phoneNumber);
		putValue(values, "policyNumber", insure.policyNumber);
		
		return values;
	}

	private static void putValue(ContentValues values, String key,
			String value) {
		// Only Java null is skipped here; unlike the shop helper, the text "null" is stored as
		// given.
		if (value != null) {
			values.put(key, value);
		}
	}
}
