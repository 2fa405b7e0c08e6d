/*
 * Stand-in for the obfuscated cipher that the app calls as com.a.a.a.a_2: a(plain) encrypts and
 * b(cipher) decrypts HTTP bodies and JS-bridge strings with a built-in key, through b.
 * The replacement server in stubs/ uses the same class. A null input gives null.
 */
package com.a.a.a;

public class a_2 {
	private static final String KEY = "xinlebao-http-body";

	public static String a(String plain) {
		try {
			return plain == null ? null : b.b(plain, KEY);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String b(String cipher) {
		try {
			return cipher == null ? null : b.c(cipher.trim(), KEY);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
