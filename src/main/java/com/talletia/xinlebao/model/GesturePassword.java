/*
 * Holds one gesture-password row: the Cursor constructor fills it from columns id, user_id, isOpen
 * and gesturePsd. The integer flag counts as switched on only when it is exactly 1.
 */
package com.talletia.xinlebao.model;

import android.database.Cursor;

/**
 * 手势密码的实体类
 *
 */
public class GesturePassword {

	private int id;
	private int isOpen;
	private String gesturePassword;
	private String userId;
	
	
	public GesturePassword() {
		
		
	}
	public GesturePassword(Cursor cursor) {
		
		id = cursor.getInt(cursor.getColumnIndex("id"));
		userId = cursor.getString(cursor.getColumnIndex("user_id"));
		isOpen = cursor.getInt(cursor.getColumnIndex("isOpen"));
		gesturePassword = cursor.getString(cursor.getColumnIndex("gesturePsd"));
	}
	
	
	public String getGesturePassword() {
		return gesturePassword;
	}
	public int getId() {
		return id;
	}
	public int getIsOpen() {
		return isOpen;
	}
	public String getUserId() {
		return userId;
	}
	/**
	 * Any stored value other than 1, such as 0, reads as closed.
	 */
	public boolean isOpen(){
		return isOpen == 1;
	}
	public void setGesturePassword(String gesturePassword) {
		this.gesturePassword = gesturePassword;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
