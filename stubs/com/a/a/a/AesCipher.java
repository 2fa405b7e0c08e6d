/*
 * AesCipher: stand-in for the obfuscated AES cipher library that the app calls in com.a.a.a.
 * encrypt(plain, key) encrypts and decrypt(cipher, key) decrypts. AES/ECB/PKCS5Padding with a
 * 128-bit key derived from the key string (SHA-256, first 16 bytes); the output is upper-case
 * hex, so it is deterministic and safe in SQL LIKE. The replacement server in stubs/ uses the same class.
 */
package com.a.a.a;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	public static String encrypt(String plain, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte x : out) {
			sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return sb.toString().toUpperCase();
	}

	public static String decrypt(String hex, String key) throws Exception {
		byte[] in = new byte[hex.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, 0, 16, "AES"));
		return c;
	}
}
