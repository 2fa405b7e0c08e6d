package com.lidroid.xutils.common;

/**
 * AesCrypt under its obfuscated name: a encrypts, b decrypts.
 */
public class b extends AesCrypt {
	public static String a(String value) {
		return encrypt(value);
	}

	public static String b(String value) {
		return decrypt(value);
	}
}
