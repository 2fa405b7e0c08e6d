/*
 * Stand-in for Apache Cordova 3.x (org.apache.cordova): its log helper, over android.util.Log.
 */
package org.apache.cordova;

import android.util.Log;

public class LOG {
	public static void e(String tag, String s) {
		Log.e(tag, s);
	}

	public static void i(String tag, String s) {
		Log.i(tag, s);
	}
}
