/*
 * Encrypts and decrypts strings with AES, using a key derived from the device UUID that
 * Preferences2 stores. encrypt returns the ciphertext as uppercase hex, and decrypt reverses that.
 * Both rebuild the 128-bit key on every call by seeding a SHA1PRNG generator with the UUID bytes,
 * so stored values only round-trip if the same seed yields the same key. On any exception, both
 * return their input unchanged.
 */
package com.lidroid.xutils.common;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypt {
	/**
	 * Fixed when the class initializes; getDeviceUuid generates and stores a UUID first if none
	 * exists yet.
	 */
	private static final String key = Preferences2.getDeviceUuid();
	   
	    public static String encrypt(String value) {
	        try {
	            Log.i("CryptAES", "encrypt");
	            final byte[] bytes = encryptBytes(
	                    generateKey(key.getBytes()), value.getBytes());
	            return toHex(bytes);
	        } catch (Exception ignored) {
	        }
	        return value;
	    }

	    public static String toHex(byte[] buf) {
	        if (buf == null)
	            return "";
	        StringBuffer result = new StringBuffer(2*buf.length);
	        for (int i = 0; i < buf.length; i++) {
	            appendHexByte(result, buf[i]);
	        }
	        return result.toString();
	    }

	    private static void appendHexByte(StringBuffer sb, byte b) {
	        final String HEX = "0123456789ABCDEF";
	        // Emits the high nibble, then the low nibble, masking each so that negative bytes map
	        // correctly; for example, byte -1 (0xFF) becomes "FF".
	        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	    }

	    private static byte[] encryptBytes(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
	            IllegalBlockSizeException, NoSuchPaddingException {
	        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	        // Plain "AES" leaves mode and padding to the provider default, and decryptBytes uses
	        // the same name so the two stay matched.
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        return cipher.doFinal(clear);
	    }

	    public static String decrypt(String value) {
	        try {
	            Log.i("CryptAES", "decrypt");
	            final byte[] rawKey = generateKey(key.getBytes());
	            final byte[] encrypted = fromHex(value);
	            final byte[] bytes = decryptBytes(rawKey, encrypted);
	            // Decodes with the platform default charset, matching the getBytes call in
	            // encrypt.
	            return new String(bytes);
	        } catch (Exception ignored) {
	        }
	        return value;
	    }

	    /**
	     * 生成加密关键字
	     */
		private static byte[] generateKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {  
			KeyGenerator keyGen = KeyGenerator.getInstance("AES"); 
			// The generator is seeded before it produces any output, so the 128-bit key drawn from
			// it depends on the seed.
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			secureRandom.setSeed(seed); 
			keyGen.init(128, secureRandom); 
			SecretKey secretKey = keyGen.generateKey(); 
			return secretKey.getEncoded();
		}

	    private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
	            IllegalBlockSizeException, NoSuchPaddingException {
	        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	        return cipher.doFinal(encrypted);
	    }

	    public static byte[] fromHex(String hex) {
	        // Reads the string as hex pairs: an odd trailing character is dropped, and a non-hex
	        // pair throws NumberFormatException, which decrypt catches. For example, "7F80" gives
	        // 127 and then 128, which byteValue wraps to -128.
	        final byte[] bytes = new byte[hex.length() / 2];
	        for(int i = 0; i < bytes.length ; i++) {
	            bytes[i] = Integer.valueOf(
	                    hex.substring(2 * i, 2 * i + 2),16).byteValue();
	        }
	        return bytes;
	    }
 
}
