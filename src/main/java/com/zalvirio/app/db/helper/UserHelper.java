/*
 * Manages locally saved user profiles in userTable, where userId identifies a user and phone is
 * used for lookups and deletion. insertToUserDB is the write path: it scans every row for a
 * matching userId, then updates that row or inserts a new one built by initContentValues. Reads
 * map columns back onto UserInfo; queryAllUser fills the password field while selectById leaves it
 * unset.
 */
package com.zalvirio.app.db.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.UserInfo;

import java.util.ArrayList;

public class UserHelper {
	
	public static ArrayList<UserInfo> queryAllUser(DBHelper dbhelper){
		ArrayList<UserInfo> thisUserList = new ArrayList<UserInfo>();
		Cursor cursor = dbhelper.query("userTable", null,null, null);
		// An empty table gives an empty list, never null; each row adds one user.
		while(cursor.getCount() > 0 && cursor.moveToNext()){
			UserInfo user = new UserInfo();
			user.name = cursor.getString(cursor.getColumnIndex("name"));
			user.carSys = cursor.getString(cursor.getColumnIndex("carsys"));
			user.insureEndTime =cursor.getString(cursor.getColumnIndex("insureTime"));
			user.lastbaoyangTime = cursor.getString(cursor.getColumnIndex("baoyangaTime"));
			user.level = cursor.getString(cursor.getColumnIndex("level"));
			user.phone = cursor.getString(cursor.getColumnIndex("phone"));
			user.carType = cursor.getString(cursor.getColumnIndex("cartype"));
			user.point = cursor.getString(cursor.getColumnIndex("score"));
			user.sex = cursor.getString(cursor.getColumnIndex("sex"));
			user.headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
			user.password = cursor.getString(cursor.getColumnIndex("password"));
			thisUserList.add(user);
		}
		cursor.close();
		return thisUserList;
	}
	

	
	
	public static void deleteUser(DBHelper dbhelper,String phone){
		// Removes every row with this phone, however many userIds they hold.
		dbhelper.delete("userTable", "phone=?", new String[]{phone});
	}
	
	/**
	 * 
	@Description：根据ID查找用户基本信息
	@Return：thisUser 用户对象
	 * @param dbhelper 
	 */
	public static UserInfo selectById(DBHelper dbhelper,String userId) {
		UserInfo thisUser = null;
		String selection = "userId=?";
		String[] selectionArgs = { userId };
		Cursor cursor = dbhelper.query("userTable", null, selection, selectionArgs);
		// Unlike the other single-row reads, this loops over all matches, so if several rows share
		// the userId the last one read is returned; no match returns null.
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			thisUser = new UserInfo();
			thisUser.name = cursor.getString(cursor.getColumnIndex("name"));
			thisUser.carSys = cursor.getString(cursor.getColumnIndex("carsys"));
			thisUser.insureEndTime = cursor.getString(cursor.getColumnIndex("insureTime"));
			thisUser.lastbaoyangTime = cursor.getString(cursor.getColumnIndex("baoyangaTime"));
			thisUser.level = cursor.getString(cursor.getColumnIndex("level"));
			thisUser.phone = cursor.getString(cursor.getColumnIndex("phone"));
			thisUser.carType = cursor.getString(cursor.getColumnIndex("cartype"));
			thisUser.point = cursor.getString(cursor.getColumnIndex("score"));
			thisUser.sex = cursor.getString(cursor.getColumnIndex("sex"));
			thisUser.headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
		}
		cursor.close();
		return thisUser;

	}

	/**
	 * 
	@Description：存在返回true 否则返回false
	@Return：boolean  
	 */
	public static boolean has(DBHelper dbhelper,String phone) {
		String selection = "phone=?";
		String[] selectionArgs = { phone };
		Cursor cursor = dbhelper.query("userTable", null, selection, selectionArgs);
		// The loop body runs at most once: the cursor is closed and true is returned on the first
		// matching row, so the lookup only tests existence.
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * 
	@Description：插入用户信息到userTable，已存在则更新
	 * @param dbhelper 
	 */
	public static void insertToUserDB(DBHelper dbhelper, UserInfo userinfo) {
		boolean has = false;
		Cursor cursor = dbhelper.query("userTable", null, null, null);
		// Every row is read and compared in Java rather than filtered in the query; the loop stops
		// at the first row whose userId equals the given id.
		while (cursor.getCount() > 0 && cursor.moveToNext()) {
			String uid = cursor.getString(cursor.getColumnIndex("userId"));
			if (uid.equals(userinfo.id)) {
				has = true;
				break;
			}
		}
		cursor.close();
		// Example: saving a user with id "42" updates the row with userId 42 if the scan found it,
		// otherwise appends a new row.
		if (has) {
			ContentValues update_values = initContentValues(userinfo);
			dbhelper.update("userTable", update_values, "userId=?", new String[]{userinfo.id});
		} else {
			ContentValues values = initContentValues(userinfo);
			dbhelper.insert("userTable", values);
		}

	}

	/**
	 * 
	@Description：初始化要存入数据库中的内容键值对
	@Return：values 
	 */
	private static ContentValues initContentValues(UserInfo userinfo) {
		// Only non-null fields are added, so an update leaves unset columns as they were; the
		// field point maps to column score, lastbaoyangTime to baoyangaTime and insureEndTime to
		// insureTime.
		ContentValues values = new ContentValues();
		if(userinfo.name!=null){
			values.put("name", userinfo.name);
		}
		if(userinfo.password!=null){
			values.put("password", userinfo.password);
		}
		if(userinfo.carSys!=null){
			values.put("carsys", userinfo.carSys);
		}
		if(userinfo.carType!=null){
			values.put("cartype", userinfo.carType);
		}
		
		if(userinfo.level!=null){
			values.put("level", userinfo.level);
		}
		if(userinfo.phone!=null){
			values.put("phone", userinfo.phone);
		}
		if(userinfo.point!=null){
			values.put("score", userinfo.point);
		}
		if(userinfo.sex!=null){
			values.put("sex", userinfo.sex);
		}
		if(userinfo.lastbaoyangTime!=null){
			values.put("baoyangaTime", userinfo.lastbaoyangTime);
		}
		if(userinfo.insureEndTime!=null){
			values.put("insureTime", userinfo.insureEndTime);
		}
		if(userinfo.id!=null){
			values.put("userId", userinfo.id);
		}
		if(userinfo.headUrl!=null){
			values.put("headUrl", userinfo.headUrl);
		}
		return values;
	}
}
