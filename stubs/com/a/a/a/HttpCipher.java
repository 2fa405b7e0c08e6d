/*
 * HttpCipher: stand-in for the obfuscated cipher that the app calls in com.a.a.a: encrypt(plain)
 * encrypts and decrypt(cipher) decrypts HTTP bodies and JS-bridge strings with a built-in key,
 * through AesCipher.
 * The replacement server in stubs/ uses the same class. A null input gives null.
 */
package com.a.a.a;

public class HttpCipher {
	private static final String KEY = "xinlebao-http-body";

	public static String encrypt(String plain) {
		try {
			return plain == null ? null : AesCipher.encrypt(plain, KEY);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String cipher) {
		try {
			return cipher == null ? null : AesCipher.decrypt(cipher.trim(), KEY);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
