/*
 * Reads and writes gesture-password rows in the tb_gesturepsd table, one row per user_id holding
 * an isOpen flag and the gesturePsd value. Each method takes the database from DatabaseUtils,
 * works without a transaction and calls closeDb in its finally block. Errors are printed and
 * turned into the method's default result.
 */
package com.talletia.xinlebao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talletia.xinlebao.model.GesturePassword;
import com.talletia.xinlebao.utils.DatabaseUtils;

/**
 * 手势密码表操作类
 *
 */
public class GestureDao {

	/**
	 * 添加手势密码
	 * @param gesture 手势密码
	 * @return 始终返回true
	 */
	public static boolean addGesturePassword(GesturePassword gesture, Context context) {
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			ContentValues values = new ContentValues();
			// No existing row is checked for; with duplicate rows for one user,
			// getGuesturePassword reads only the first.
			values.put("user_id", gesture.getUserId());
			values.put("isOpen", gesture.getIsOpen());
			values.put("gesturePsd", gesture.getGesturePassword());
			db.insert("tb_gesturepsd", null, values);
			
			// This return and the one after the catch both give true, so a failed insert is
			// reported as success.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtils.getInstance().closeDb();
		}
		
		return true;
	}
	
	/**
	 * 删除手势密码
	 * 
	 * @param strUserId 用户ID
	 * @return 删除成功返回true，失败返回false
	 */
	public static boolean delGesturePassword(String strUserId, Context context) {
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			db.delete("tb_gesturepsd", 
					  "user_id=?", 
					  new String[] { strUserId });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseUtils.getInstance().closeDb();
		}
		
		// True even when no row matched the user id; only an exception returns false.
		return true;
	}
	
	/**
	 * 根据用户ID查询手势密码
	 * 
	 * @param strUserId 用户ID
	 * @return 返回手势密码
	 */
	public static GesturePassword getGuesturePassword(String strUserId, Context context) {
		Cursor cursor = null;
		GesturePassword gesturePassword = null;
		
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			cursor = db.query("tb_gesturepsd",
						null, 
						"user_id=?", 
						new String[] { strUserId }, null, null, null);
			
			// Only the first matching row is turned into a GesturePassword through its cursor
			// constructor; no match returns null.
			if (cursor.moveToFirst()) {
				gesturePassword = new GesturePassword(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) 
				cursor.close();
			DatabaseUtils.getInstance().closeDb();
		}
		return gesturePassword;
	}
	
	/**
	 * 判断是否存在手势密码
	 * 
	 * @return 存在：true；不存在：false
	 */
	public static boolean hasGesturePassword(String strUserId, Context context) {
		Cursor cursor = null;;
		int count = 0;
		
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) from ").append("tb_gesturepsd");
			sql.append(" where ").append("user_id").append("=?");
			
			cursor = db.rawQuery(sql.toString(), new String[] { strUserId });
			
			if (cursor.moveToFirst()) 
				count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) 
				cursor.close();
			DatabaseUtils.getInstance().closeDb();
		}
		
		// count stays 0 when the query throws, so an error reads as no password.
		if (count > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 更新手势密码
	 * 
	 * @param gesture
	 * @return
	 */
	public static boolean updateGuesturePassword(GesturePassword gesture, Context context) {
		boolean bResult = true;
		
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			String[] whereArgs = new String[] { gesture.getUserId() };
			ContentValues initialValues = new ContentValues();
			// With an empty password nothing is put, and SQLiteDatabase.update rejects empty
			// values with IllegalArgumentException, caught below, so the result is false and
			// isOpen is not changed either.
			if (!TextUtils.isEmpty(gesture.getGesturePassword())) {
				initialValues.put("gesturePsd", gesture.getGesturePassword());
				initialValues.put("isOpen", gesture.getIsOpen());
			} 

			int iResult = db.update("tb_gesturepsd", 
					initialValues, 
					"user_id=?", 
					whereArgs);
			// Zero matched rows also gives false, so a user with no stored row has to be added
			// with addGesturePassword first.
			if (iResult <= 0)
				bResult = false;
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		} finally {
			DatabaseUtils.getInstance().closeDb();
		}
		
		return bResult;
	}
}
