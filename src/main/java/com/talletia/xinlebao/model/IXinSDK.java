/*
 * Reads a fixed set of fourteen user, device and locale values from the private SharedPreferences
 * file named by SHARE_SDK and returns them either as a JSON string or as a Bundle. Both methods
 * read the same keys with "" as the default, so an unset value appears as an empty string instead
 * of being left out, and the two outputs carry identical values. Code that writes this file must
 * use the same file name and key constants for the values to show up here.
 */
package com.talletia.xinlebao.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talletia.xinlebao.moa.MOAApp;

import org.json.JSONException;
import org.json.JSONObject;

public class IXinSDK {

	/**
	 * Name of the preferences file that both readers open through MOAApp's instance.
	 */
	public static final String SHARE_SDK = "moa sdk share";

	public static final String KEY_IXIN_TOKEN = "ixin_token";
	public static final String KEY_IXIN_ID = "ixin_id";
	public static final String KEY_IXIN_NAME = "ixin_name";
	public static final String KEY_IXIN_SEX = "ixin_sex";
	public static final String KEY_IXIN_DEPARTMENT = "ixin_department";
	public static final String KEY_IXIN_TEL = "ixin_tel";
	public static final String KEY_IXIN_EMAIL = "ixin_email";
	public static final String KEY_IXIN_ADDRESS = "ixin_address";
	public static final String KEY_MODEL = "model";
	public static final String KEY_IMEI = "IMEI";
	public static final String KEY_SYSTEM = "system";
	public static final String KEY_TIMEZONE = "timezone";
	public static final String KEY_LOCOTION = "location";
	public static final String KEY_LANG = "lang";

	/**
	 * Builds a flat JSON object with one string member per key. If only ixin_token is stored, as
	 * "t", the result maps "ixin_token" to "t" and every other key to "". The preferences are read
	 * afresh on each call, so later writes appear on the next call.
	 */
	public static String getUserInfo() {
		SharedPreferences sp = MOAApp.getInstance().getSharedPreferences(
				IXinSDK.SHARE_SDK, Context.MODE_PRIVATE);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_IXIN_TOKEN, sp.getString(KEY_IXIN_TOKEN, ""));
			jsonObject.put(KEY_IXIN_ID, sp.getString(KEY_IXIN_ID, ""));
			jsonObject.put(KEY_IXIN_NAME, sp.getString(KEY_IXIN_NAME, ""));
			jsonObject.put(KEY_IXIN_SEX, sp.getString(KEY_IXIN_SEX, ""));
			jsonObject.put(KEY_IXIN_DEPARTMENT,
					sp.getString(KEY_IXIN_DEPARTMENT, ""));
			jsonObject.put(KEY_IXIN_TEL, sp.getString(KEY_IXIN_TEL, ""));
			jsonObject.put(KEY_IXIN_EMAIL, sp.getString(KEY_IXIN_EMAIL, ""));
			jsonObject
					.put(KEY_IXIN_ADDRESS, sp.getString(KEY_IXIN_ADDRESS, ""));
			jsonObject.put(KEY_MODEL, sp.getString(KEY_MODEL, ""));
			jsonObject.put(KEY_IMEI, sp.getString(KEY_IMEI, ""));
			jsonObject.put(KEY_SYSTEM, sp.getString(KEY_SYSTEM, ""));
			jsonObject.put(KEY_TIMEZONE, sp.getString(KEY_TIMEZONE, ""));
			jsonObject.put(KEY_LOCOTION, sp.getString(KEY_LOCOTION, ""));
			jsonObject.put(KEY_LANG, sp.getString(KEY_LANG, ""));

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Same keys and "" defaults as getUserInfo, returned as Bundle string entries so no JSON
	 * parsing is needed on the receiving side.
	 */
	public static Bundle getIXinBundle() {
		SharedPreferences sp = MOAApp.getInstance().getSharedPreferences(
				IXinSDK.SHARE_SDK, Context.MODE_PRIVATE);
		Bundle bundle = new Bundle();
		bundle.putString(IXinSDK.KEY_IXIN_TOKEN,
				sp.getString(IXinSDK.KEY_IXIN_TOKEN, ""));
		bundle.putString(IXinSDK.KEY_IXIN_ID,
				sp.getString(IXinSDK.KEY_IXIN_ID, ""));
		bundle.putString(IXinSDK.KEY_IXIN_NAME,
				sp.getString(IXinSDK.KEY_IXIN_NAME, ""));
		bundle.putString(IXinSDK.KEY_IXIN_SEX,
				sp.getString(IXinSDK.KEY_IXIN_SEX, ""));
		bundle.putString(IXinSDK.KEY_IXIN_DEPARTMENT,
				sp.getString(IXinSDK.KEY_IXIN_DEPARTMENT, ""));
		bundle.putString(IXinSDK.KEY_IXIN_TEL,
				sp.getString(IXinSDK.KEY_IXIN_TEL, ""));
		bundle.putString(IXinSDK.KEY_IXIN_EMAIL,
				sp.getString(IXinSDK.KEY_IXIN_EMAIL, ""));
		bundle.putString(IXinSDK.KEY_IXIN_ADDRESS,
				sp.getString(IXinSDK.KEY_IXIN_ADDRESS, ""));
		bundle.putString(IXinSDK.KEY_MODEL,
				sp.getString(IXinSDK.KEY_MODEL, ""));
		bundle.putString(IXinSDK.KEY_IMEI, sp.getString(IXinSDK.KEY_IMEI, ""));
		bundle.putString(IXinSDK.KEY_SYSTEM,
				sp.getString(IXinSDK.KEY_SYSTEM, ""));
		bundle.putString(IXinSDK.KEY_TIMEZONE,
				sp.getString(IXinSDK.KEY_TIMEZONE, ""));
		bundle.putString(IXinSDK.KEY_LOCOTION,
				sp.getString(IXinSDK.KEY_LOCOTION, ""));
		bundle.putString(IXinSDK.KEY_LANG, sp.getString(IXinSDK.KEY_LANG, ""));
		return bundle;
	}
}
