/*
 * Stores per-user avatar image data in the friend_info_table SQLite table, keyed by the fi_uri
 * column. Writes pass each image path through AESEncrypt.enCrypt and reads pass it back through
 * deCrypt, while img_id is stored plainly. Every method takes the database from DatabaseUtils and
 * calls closeDb in its finally block, so no handle is kept between calls. The key is matched in
 * two forms: some methods compare fi_uri with the encrypted user id and others with the value
 * exactly as passed, so callers must pass it in the form the row holds. Errors are printed and
 * swallowed, and each method falls back to a default result.
 */
package com.talletia.xinlebao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.xinlebao.callback.ILoadCallback;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.HeadInfo;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.AESEncrypt;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.utils.LoadCallbackTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头像信息表
 *
 */
public class FriendInfoDao {
	/**
	 * 添加头像信息
	 * @param headInfo
	 * @return 始终返回true
	 */
	public static boolean addFriendInfo(HeadInfo headInfo) {
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			ContentValues values = new ContentValues();
			
			// A null headInfo or an empty user number skips the insert; a null user number still
			// passes the check because "".equals(null) is false.
			if(headInfo != null && !"".equals(headInfo.getUserNo())) {
				// 头像信息保存时需要加密
				values.put("img_path", AESEncrypt.enCrypt(headInfo.getPath()));
				values.put("img_path_small", AESEncrypt.enCrypt(headInfo.getPath_small()));
				values.put("img_path_mid", AESEncrypt.enCrypt(headInfo.getPath_mid()));
				values.put("img_path_big", AESEncrypt.enCrypt(headInfo.getPath_big()));
				values.put("img_path_origin", AESEncrypt.enCrypt(headInfo.getPath_orgin()));
				values.put("img_id", headInfo.getImgid());
				// The user number is stored as given, without encryption, unlike the path columns
				// above.
				values.put("fi_uri", headInfo.getUserNo());
				db.insert("friend_info_table", null, values);
			}
			// This return and the one after the catch both give true, so a caller cannot tell a
			// skipped or failed insert from a stored one.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    DatabaseUtils.getInstance().closeDb();
		}
		
		return true;
	}
	
	/**
	 * 是否存在头像信息
	 * @param userId 用户ID
	 * @return
	 */
	public static boolean hasFriendInfo(String userId) {
    	boolean hasFriend = false;
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		
		try {
	    	StringBuffer sql = new StringBuffer();
	    	sql.append("select count(*)  from ").append("friend_info_table");
			sql.append(" where fi_uri=?");
	        // userId is bound as a parameter and compared as given, without encryption.
	        cursor = db.rawQuery(sql.toString(), new String[] { userId });

	        // count(*) yields one row even when nothing matches, so in practice the count alone
	        // decides the result.
	        if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
	        	hasFriend = true;
	        } else {
	        	hasFriend = false;
	        }
	        return hasFriend;
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		    DatabaseUtils.getInstance().closeDb();
		}
		
        // Reached only after an exception, in which case hasFriend is still false.
        return hasFriend;	
	}
	
	/**
	 * 查找头像信息
	 * 
	 * @return
	 */
	public static List<HeadInfo> queryFriendInfos() {
		Cursor cursor = null;
		// Rows are appended as they are read, so an exception mid-loop returns the rows decoded so
		// far; an empty table yields an empty list, never null.
		List<HeadInfo> headInfos = new ArrayList<HeadInfo>();
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			cursor = db.query("friend_info_table",
					new String[] { "fi_uri",
							"img_path",
							"img_path_small",
							"img_path_mid",
							"img_path_big",
							"img_path_origin",
							"img_id"
							}, 
							null, null, null, null, null);
			// Column indexes are looked up once before the loop rather than for each row.
			int uriIndex = cursor
					.getColumnIndex("fi_uri");
			int pathIndex = cursor
					.getColumnIndex("img_path");
			int pathSmallIndex = cursor
					.getColumnIndex("img_path_small");
			int pathMidIndex = cursor
					.getColumnIndex("img_path_mid");
			int pathBigndex = cursor
					.getColumnIndex("img_path_big");
			int pathOrginIndex = cursor
					.getColumnIndex("img_path_origin");
			int idIndex = cursor
					.getColumnIndex("img_id");
			while (cursor.moveToNext()) {
				HeadInfo headInfo = new HeadInfo();
				// fi_uri is copied back as stored, without deCrypt, while every path column is
				// decrypted.
				headInfo.setUserNo(cursor.getString(uriIndex));
				headInfo.setPath(AESEncrypt.deCrypt(cursor.getString(pathIndex)));
				headInfo.setPath_small(AESEncrypt.deCrypt(cursor.getString(pathSmallIndex)));
				headInfo.setPath_mid(AESEncrypt.deCrypt(cursor.getString(pathMidIndex)));
				headInfo.setPath_big(AESEncrypt.deCrypt(cursor.getString(pathBigndex)));
				headInfo.setPath_orgin(AESEncrypt.deCrypt(cursor.getString(pathOrginIndex)));
				headInfo.setImgid(cursor.getInt(idIndex));
				headInfos.add(headInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseUtils.getInstance().closeDb();
		}
		return headInfos;
	}
	
	/**
	 * 查找指定人的头像信息
	 * 
	 * @return 指定人的头像信息
	 */
	public static HeadInfo queryFriendInfosByid(String userid) {
		Cursor cursor = null;
		HeadInfo headInfo = null;
		
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			// The id is encrypted before binding, so this finds only rows whose fi_uri holds the
			// encrypted form.
			cursor = db.query("friend_info_table",
					new String[] { "fi_uri",
							"img_path",
							"img_path_small",
							"img_path_mid",
							"img_path_big",
							"img_path_origin",
							"img_id" 
							}, 
							"fi_uri = ? ", 
							new String[] { AESEncrypt.enCrypt(userid) },
							null, null, null);
			int uriIndex = cursor
					.getColumnIndex("fi_uri");
			int pathIndex = cursor
					.getColumnIndex("img_path");
			int pathSmallIndex = cursor
					.getColumnIndex("img_path_small");
			int pathMidIndex = cursor
					.getColumnIndex("img_path_mid");
			int pathBigndex = cursor
					.getColumnIndex("img_path_big");
			int pathOrginIndex = cursor
					.getColumnIndex("img_path_origin");
			int idIndex = cursor
					.getColumnIndex("img_id");
			// Each matching row replaces headInfo, so with duplicate rows the last one returned
			// wins; with no match the method returns null.
			while (cursor.moveToNext()) {
				headInfo = new HeadInfo();
				headInfo.setUserNo(cursor.getString(uriIndex));
				headInfo.setPath(AESEncrypt.deCrypt(cursor.getString(pathIndex)));
				headInfo.setPath_small(AESEncrypt.deCrypt(cursor.getString(pathSmallIndex)));
				headInfo.setPath_mid(AESEncrypt.deCrypt(cursor.getString(pathMidIndex)));
				headInfo.setPath_big(AESEncrypt.deCrypt(cursor.getString(pathBigndex)));
				headInfo.setPath_orgin(AESEncrypt.deCrypt(cursor.getString(pathOrginIndex)));
				headInfo.setImgid(cursor.getInt(idIndex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseUtils.getInstance().closeDb();
		}
		return headInfo;
	}
	
	/**
	 * 更新头像信息
	 * 
	 * @param headInfo
	 */
	public static void updateFriendInfo(HeadInfo headInfo) {
		if (headInfo == null)
			return;
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			// endTransaction in the finally block rolls the update back unless
			// setTransactionSuccessful was reached.
			db.beginTransaction();
			ContentValues initialValues = new ContentValues();
			initialValues.put("img_path", AESEncrypt.enCrypt(headInfo.getPath()));
			initialValues.put("img_path_small", AESEncrypt.enCrypt(headInfo.getPath_small()));
			initialValues.put("img_path_mid", AESEncrypt.enCrypt(headInfo.getPath_mid()));
			initialValues.put("img_path_big", AESEncrypt.enCrypt(headInfo.getPath_big()));
			initialValues.put("img_path_origin", AESEncrypt.enCrypt(headInfo.getPath_orgin()));
			// img_state is set to -1 here and in both list updates; updateHeadUrl leaves it
			// untouched.
			initialValues.put("img_state", -1);
			initialValues.put("img_id", headInfo.getImgid());
			
			// The row is matched on getUserNo as given, without encryption.
			db.update("friend_info_table",
					initialValues, 
					"fi_uri=?", 
					new String[] { headInfo.getUserNo() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		    DatabaseUtils.getInstance().closeDb();
		}
	}
	
	/**
	 * 更新好友头像信息
	 * 
	 * @param arrFriendsImg
	 */
	public static void updateFriendsImg(JSONArray arrFriendsImg) {
		if (arrFriendsImg == null || arrFriendsImg.length() <= 0)
			return;
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			db.beginTransaction();
			// One ContentValues is reused for every friend; each pass overwrites all three keys,
			// so nothing carries over from the previous entry.
			ContentValues initialValues = new ContentValues();

			// 循环更新好友头像信息
			String strHeadUrl = "";
			for (int iIndex = 0; iIndex < arrFriendsImg.length(); iIndex++)
			{
				JSONObject joFriend = arrFriendsImg.getJSONObject(iIndex);
				
				// 拼接用户头像信息地址
				if (!TextUtils.isEmpty(joFriend.optString("compress_url"))) {
					// For a head server value S and compress_url a/1.jpg, the plaintext built here
					// is S/IM/a/1.jpg, which is then encrypted.
					strHeadUrl = UserInfo.getInstance().getHeadSever()+ "/IM/" + joFriend.optString("compress_url");
					initialValues.put("img_path", 
							AESEncrypt.enCrypt(strHeadUrl));
				} else {
					// With no compress_url the path is cleared to a plain empty string, stored
					// without encryption.
					initialValues.put("img_path", "");
				}
				
				initialValues.put("img_state", -1);
				// getInt throws JSONException when logo_id is missing or not numeric; the catch
				// then skips setTransactionSuccessful, so updates already made for earlier friends
				// in the array are rolled back too.
				initialValues.put("img_id", joFriend.getInt("logo_id"));
				
				// Rows are matched on the encrypted user_jid; a jid with no row updates nothing
				// and the loop goes on.
				db.update("friend_info_table",
						initialValues, 
						"fi_uri=?", 
						new String[] { AESEncrypt.enCrypt(joFriend.optString("user_jid")) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		    DatabaseUtils.getInstance().closeDb();
		}
	}	
	
	/**
	 * 更新好友头像信息
	 * 
	 * @param lstHeadInfos
	 */
	public static void updateFriendsImgNew(List<HeadInfo> lstHeadInfos) {
		if (lstHeadInfos == null || lstHeadInfos.size() <= 0)
			return;
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			db.beginTransaction();
			ContentValues initialValues = new ContentValues();

			// 循环更新好友头像信息
			HeadInfo headInfo = null;
			for (int iIndex = 0; iIndex < lstHeadInfos.size(); iIndex++)
			{
				headInfo = lstHeadInfos.get(iIndex);
				// Unlike updateFriendsImg, all five path columns are written from the HeadInfo,
				// and the reused ContentValues is fully overwritten on each pass.
				initialValues.put("img_path", AESEncrypt.enCrypt(headInfo.getPath()));
				initialValues.put("img_path_small", AESEncrypt.enCrypt(headInfo.getPath_small()));
				initialValues.put("img_path_mid", AESEncrypt.enCrypt(headInfo.getPath_mid()));
				initialValues.put("img_path_big", AESEncrypt.enCrypt(headInfo.getPath_big()));
				initialValues.put("img_path_origin", AESEncrypt.enCrypt(headInfo.getPath_orgin()));
				
				
				initialValues.put("img_state", -1);
				initialValues.put("img_id", headInfo.getImgid());
				
				// Here fi_uri is compared with getUserNo as given, not encrypted.
				db.update("friend_info_table",
						initialValues, 
						"fi_uri=?", 
						new String[] { headInfo.getUserNo() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		    DatabaseUtils.getInstance().closeDb();
		}
	}	
	
	
	/**
	 * 在后台线程中更新好友头像信息
	 * 
	 * @param lstHeadInfos
	 */
	public static synchronized void updateFriendsImgOnThread(List<HeadInfo> lstHeadInfos) {
		Context context = MOAApp.getContext();
		// run performs the whole list update through updateFriendsImgNew and returns 1, and
		// loadedCallback only logs, so callers learn nothing about failures.
		new LoadCallbackTask(context, new ILoadCallback() {

            @Override
            public void loadedCallback(Object value) {
                Log.d("FriendInfoDao", "head info is updated");
            }

            @Override
            public Object run() {
            	updateFriendsImgNew(lstHeadInfos);
                return 1;
            }
            
        }).execute(0);
	}	
	
	
	/**
	 * 更新头像地址信息
	 * 
	 * @param strJid
	 * @param strUrl
	 */
	public static boolean updateHeadUrl(String strJid, String strUrl) {
		boolean bResult = true;
		// A null or empty jid or url returns false before the database is opened.
		if (TextUtils.isEmpty(strJid) || TextUtils.isEmpty(strUrl))
			return false;
		SQLiteDatabase db = DatabaseUtils.getInstance().getDatabase();
		try {
			String[] whereArgs = new String[] { AESEncrypt.enCrypt(strJid) };
			ContentValues initialValues = new ContentValues();
			initialValues.put("img_path", AESEncrypt.enCrypt(strUrl));
			// The update count is ignored, so true comes back even when no row has the encrypted
			// jid; only an exception yields false. Only img_path changes, leaving img_state and
			// the sized paths as they were.
			db.update("friend_info_table", initialValues, 
					"fi_uri=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		} finally {
		    DatabaseUtils.getInstance().closeDb();
		}
		
		return bResult;
	}	
}
