/*
 * One shared SQLite helper: the tables in TABLES are created from each column class's CREATE
 * statement, and all are dropped and rebuilt when the version rises. The remaining methods open
 * the writable database and pass their arguments straight through.
 */
package com.zalvirio.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类（单例）
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zalvirio.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Tables are created in this array's order; a table left out here is neither created nor
	 * dropped.
	 */
	private static final DatabaseColumn[] TABLES = { new UserColumn(), new FourShopInfoColumn(),
			new CarInfoColumn(), new InsureColumn(), new MessageServerColumn(),
			new CallCenterColumn(), new YouhaoColumn(), new LiPinColumn() };

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the singleton does not hold on to an Activity
			// passed in.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DatabaseColumn table : TABLES) {
			db.execSQL(table.getTableCreateor());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every listed table, so stored rows are lost on upgrade; raising DATABASE_VERSION
		// is what triggers this.
		for (DatabaseColumn table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
		}
		onCreate(db);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		// Reads also go through getWritableDatabase, which opens the database and runs onCreate or
		// onUpgrade on first use.
		return getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
	}

	/**
	 * 查询并排序；sortColumns 未用，排序由 orderBy 给出
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String[] sortColumns, String orderBy) {
		return getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * 删除表中所有数据
	 */
	public int delete(String table) {
		// A null where clause deletes every row; the return value is the number removed.
		return delete(table, null, null);
	}

	/**
	 * 按 _id 删除
	 */
	public int delete(String table, int id) {
		// Matches the BaseColumns _id column; id 3 runs a delete with "_id=?" and the argument
		// "3".
		return delete(table, "_id=?", new String[] { String.valueOf(id) });
	}
}
