/*
 * Sends an app-wide broadcast for the given action through the application context from MOAApp. A
 * non-null bundle is attached as extras; a null bundle sends a bare intent.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.xinlebao.moa.MOAApp;

/**
 * 广播
 * 
 */
public class BroadcastUtil {

	/**
	 * 发送广播
	 * @param action
	 * @param param
	 */
	public static void send(String action, Bundle param) {
		Context mContext = MOAApp.getMOAContext();
		Intent intent = new Intent(action);
		if(param != null)
			intent.putExtras(param);
		mContext.sendBroadcast(intent);
	}
	
}
