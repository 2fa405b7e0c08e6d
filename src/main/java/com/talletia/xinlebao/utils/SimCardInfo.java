/*
 * Wraps the TelephonyManager obtained from the given context and reports the device's line-1 phone
 * number from it.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardInfo {
	private TelephonyManager telephonyManager;
	public SimCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获得本机手机号码
	 */
	public String getPhoneNumber() {
		return telephonyManager.getLine1Number();
	}
	
	
}
