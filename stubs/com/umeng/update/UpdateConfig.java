/*
 * Stand-in for the Umeng update SDK (com.umeng.update): global settings.
 */
package com.umeng.update;

public class UpdateConfig {
	static boolean debug;

	public static void setDebug(boolean debug) {
		UpdateConfig.debug = debug;
	}
}
