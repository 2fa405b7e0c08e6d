/*
 * Stores typed values in the private "moaShared" SharedPreferences of the MOAApp instance,
 * fetching the store on each call and committing every write synchronously. Booleans and ints are
 * stored as given. A device UUID is derived once from the Android ID and the telephony device ID,
 * saved together with a has_uuid flag, and afterwards read back from the store.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.common.AesCrypt;
import com.talletia.xinlebao.moa.MOAApp;

import java.util.Random;
import java.util.UUID;

/**
 * String values pass through AesCrypt.encrypt when written and AesCrypt.decrypt when read, so
 * strings must be written and read only through putString and getString.
 */
public class Preferences {

	private final static String PREFERENCE_NAME = "moaShared";


	public static boolean contains(String key) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.contains(key);
	}


	/**
	 * A key holding a value of another type throws ClassCastException, which is logged and turns
	 * into false; an absent key also gives false.
	 */
	public static boolean getBoolean(String key) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		boolean value = false;
		try {
			value = sharedPreferences.getBoolean(key, false);
		} catch (ClassCastException e) {
            Log.e("Preference", e.getMessage());
		}
		return value;
	}

	/**
	 * Like getBoolean: an absent key, or one holding another type, gives 0.
	 */
	public static int getInt(String key) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		int value = 0;
		try {
			value = sharedPreferences.getInt(key, 0);
		} catch (ClassCastException e) {
            Log.e("Preference", e.getMessage());
		}
		return value;
	}


	/**
	 * An absent key hands "" to AesCrypt.decrypt; only ClassCastException is caught here, so other
	 * exceptions thrown by AesCrypt.decrypt reach the caller.
	 */
	public static String getString(String key) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		String value = "";
		try {
			value = AesCrypt.decrypt(sharedPreferences.getString(key, ""));
		} catch (ClassCastException e) {
            Log.e("Preference", e.getMessage());
		}
		return value;
	}

	/**
	 * The UUID is written and read directly, bypassing AesCrypt.encrypt and AesCrypt.decrypt, so
	 * it must not be read through getString.
	 */
	public static String getUUID() {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		String uuid = "";
		// On the first call saveUUID derives and stores the id, and the value is then read back
		// from the store, so later calls return the same stored string.
		if (hasUUID()) {
			uuid = sharedPreferences.getString(Prekey.UUID, "");
		} else {
			saveUUID();
			uuid = sharedPreferences.getString(Prekey.UUID, "");
		}
		return uuid;
	}

	/**
	 * Builds a UUID whose high 64 bits come from the Android ID's hash and whose low 64 bits hold
	 * the device ID's hash shifted into the upper half, leaving the lowest 32 bits zero; returns
	 * null when both ids are null or empty.
	 */
	private static String getUUID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, androidId;
		tmDevice = tm.getDeviceId();
		androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String uuid = "";
		if ((androidId != null && androidId.length() > 0) || (tmDevice != null && tmDevice.length() > 0)) {
			// a missing id is replaced by a random number
			String androidIdPart = androidId == null ? "" + (new Random().nextInt(10000000) + 999999) : androidId;
			String tmDevicePart = tmDevice == null ? "" + (new Random().nextInt(10000000) + 999999) : tmDevice;
			UUID deviceUuid = new UUID(androidIdPart.hashCode(), ((long) tmDevicePart.hashCode() << 32));
			uuid = deviceUuid.toString();
			return uuid;
		}
		return null;
	}

	/**
	 * True only when isSavePwd reads back as text that Boolean.parseBoolean accepts as true
	 * (case-insensitive "true") and loginPwd is non-empty.
	 */
	public static boolean hasRemberedPassword() {
		String isRemberedPwd = getString("isSavePwd");
		String pwd = getString("loginPwd");
		return !TextUtils.isEmpty(isRemberedPwd) && Boolean.parseBoolean(isRemberedPwd)
				&& !TextUtils.isEmpty(pwd);
	}

	/**
	 * Same test for the user name, using isSaveId and saveId.
	 */
	public static boolean hasRemberedUserName() {
		String isRemberedName = getString("isSaveId");
		String accountId = getString("saveId");
		return !TextUtils.isEmpty(isRemberedName) && Boolean.parseBoolean(isRemberedName)
				&& !TextUtils.isEmpty(accountId);
	}

	public static boolean hasUUID() {
		return getBoolean(Prekey.HAS_UUID);
	}


	public static void putBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}


	public static void putInt(String key, int value) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putString(String key, String value) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, AesCrypt.encrypt(value));
		editor.commit();
	}


	public static boolean remove(String key) {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
		// Returns true whatever commit reports.
		return true;
	}


	public static boolean removeAll() {
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
		return true;
	}

	/**
	 * Stores the derived id and sets has_uuid in a single commit, so getUUID skips the derivation
	 * on later calls.
	 */
	private static String saveUUID() {
		Context context = MOAApp.getInstance();
		String uuid = getUUID(context);
		Log.i("Preference", "uuid－－－－－－－" + uuid);
		SharedPreferences sharedPreferences = MOAApp.getInstance().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Prekey.UUID, uuid);
		editor.putBoolean(Prekey.HAS_UUID, true);
		editor.commit();
		return uuid;
	}

	public final static class Prekey {


		public final static String UUID = "uuid";

		public final static String CONTACTS_TAG = "contacts_tag";

		public final static String HAS_UUID = "has_uuid";

		public final static String SHOW_HANDPSD = "show_handpsd";

		public final static String GESTURE_PASSWORD = "gesture_password";
	}
}
