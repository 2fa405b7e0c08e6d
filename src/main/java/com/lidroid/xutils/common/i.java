package com.lidroid.xutils.common;

/**
 * Preferences2 under its obfuscated name: the same "moaShared" store and AesCrypt cipher, so
 * what is written here is read by utils.Preferences and the other way round.
 */
public class i extends Preferences2 {
	public static String a(String key) {
		return getSecureString(key);
	}

	public static void a(String key, String value) {
		putSecureString(key, value);
	}

	public static void a(String key, boolean value) {
		putBoolean(key, value);
	}

	public static boolean b(String key) {
		return getBoolean(key);
	}

	public static boolean c(String key) {
		return remove(key);
	}
}
