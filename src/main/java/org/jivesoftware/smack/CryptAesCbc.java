package org.jivesoftware.smack;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the frame bodies: AES-128-CBC without padding. Key and IV are the two halves of
 * SHA-256 of the key string (the user's UserJidPWD). The plain text is padded with spaces, which
 * the XML stream ignores, to a multiple of 16 bytes and at least 16, so that no body is empty.
 * The one-argument methods use the key set by setKey, as the connection's reader and writer do.
 */
public class CryptAesCbc {
	private static String key;

	public static void setKey(String k) {
		key = k;
	}

	public static byte[] cbcEncrypt(byte[] plain) {
		return cbcEncrypt(plain, key);
	}

	public static byte[] cbcDecrypt(byte[] data) {
		return cbcDecrypt(data, key);
	}

	public static byte[] cbcEncrypt(byte[] plain, String key) {
		byte[] padded = Arrays.copyOf(plain, Math.max(16, (plain.length + 15) / 16 * 16));
		Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
		return run(Cipher.ENCRYPT_MODE, padded, key);
	}

	public static byte[] cbcDecrypt(byte[] data, String key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, String key) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes("UTF-8"));
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(mode, new SecretKeySpec(h, 0, 16, "AES"), new IvParameterSpec(h, 16, 16));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("frame cipher failed", e);
		}
	}
}
