/*
 * Reads and writes the app's private "moaShared" SharedPreferences, fetching them from the MOAApp
 * instance on each call. getDeviceUuid builds a device UUID from ANDROID_ID and IMEI on first use
 * and records it with a has_uuid flag; AesCrypt uses that UUID as its key seed. getSecureString
 * and putSecureString pass values through AesCrypt, and every write uses a synchronous commit.
 */
package com.lidroid.xutils.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talletia.xinlebao.moa.MOAApp;

import java.util.Random;
import java.util.UUID;

public class Preferences2 {
	public static String getDeviceUuid() {
		
		Application application = MOAApp.getInstance();
		String uuid = null;
		final SharedPreferences preferences = application.getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		// The has_uuid flag, not the uuid value, decides whether to generate. Both branches return
		// the value read back from preferences.
		if(hasUuid())
		{
			uuid = preferences.getString("uuid", "");
			return uuid;
		}
		else{
			uuid = initUuid();
			uuid = preferences.getString("uuid", "");
			return uuid;
		}

	}
	
	/**
	 * 根据 ANDROID_ID 和 IMEI 生成 UUID，两者都为空时返回 null
	 */
	private static String generateUuid(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null, for example on
		// devices without telephony.
		String imei = tm.getDeviceId();
		String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

		String uuid = null;
		// Continues when at least one identifier is non-empty. Only a null identifier, not an
		// empty one, is replaced by a random number from 999999 to 10999998.
		if(!((ANDROID_ID == null || ANDROID_ID.length() <= 0) && (imei == null || imei.length() <= 0)))
		{
			if (ANDROID_ID == null) {
				Random rand = new Random();
				ANDROID_ID = (rand.nextInt(10000000) + 999999) + "";
			}
			if (imei == null) {
				Random rand = new Random();
				imei = (rand.nextInt(10000000) + 999999) + "";
			}
			// ANDROID_ID's hash, sign-extended, forms the most significant 64 bits. The IMEI hash
			// shifted left by 32 forms the least significant bits, so their low 32 bits are always
			// zero.
			uuid = new java.util.UUID(ANDROID_ID.hashCode(),
					(long) imei.hashCode() << 32).toString();
		}
		return uuid;
	}
	
	public static String getSecureString(String pref_key) {
		final SharedPreferences preferences = MOAApp.getInstance().getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		String pref_value = null;
		try {			
			pref_value = preferences.getString(pref_key, "");
			// Because decrypt returns its input on failure, a value that cannot be decrypted comes
			// back as the raw stored string.
			pref_value = AesCrypt.decrypt(pref_value);
		}
		catch (ClassCastException e) {
			Log.e("Preference", e.getMessage());
			pref_value = "";
		}
		return pref_value;
	}
	
	public static void putSecureString(String pref_key, String pref_value) {
		final SharedPreferences preferences = MOAApp.getInstance().getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(pref_key, AesCrypt.encrypt(pref_value));
		editor.commit();
	}
	
	public static void putBoolean(String pref_key, boolean pref_value) {
		final SharedPreferences preferences = MOAApp.getInstance().getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(pref_key, pref_value);
		editor.commit();
	}
	
	/**
	 * 判断是否已生成UUID
	 */
	public static boolean hasUuid(){
		return getBoolean("has_uuid");
	}
	
	public static boolean getBoolean(String pref_key) {
		final SharedPreferences preferences = MOAApp.getInstance().getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		boolean pref_value = false;
		try {			
			pref_value = preferences.getBoolean(pref_key, false);
		}
		catch (ClassCastException e) {
			Log.e("Preference", e.getMessage());
		}
		return pref_value;
	}
	
	/**
	 * 保存UUID到SharedPreferences
	 */
	private static String initUuid() {
		Application application = MOAApp.getInstance();

		String uuid = generateUuid(application);
		Log.i("Preference", "uuid generated");
		final SharedPreferences preferences = application.getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("uuid", uuid);
		// The flag and the uuid are committed together, so hasUuid turns true even when
		// generateUuid returned null.
		editor.putBoolean("has_uuid", true);
		editor.commit();
		return uuid;
	}
	
	public static boolean remove(String key){
		final SharedPreferences preferences = MOAApp.getInstance().getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
		// Always returns true; the result of commit is not checked.
		return true;
	}
}
