package com.talletia.xinlebao.utils;

import android.util.Log;

import com.a.a.a.AesCipher;

/**
 * AES加解密
 * 
 */
public class AESEncrypt {
	// 密钥
	private static final String mykey = "YOUR_AES_KEY";


    /**
     * 解密
     * @param ciphertext 密文
     * @return 明文，失败时为null
     */
	public static String deCrypt(String ciphertext) {
		// Stays null unless the call below returns normally, so callers must treat null as
		// failure. Any exception is printed and swallowed.
		String bmp_str = null;
		try {
			//密码编译解码
            bmp_str = AesCipher.decrypt(ciphertext, mykey);
			Log.d("AESEncrypt", "decrypt");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp_str;
	}

    /**
     * 加密
     * @param plaintext 明文
     * @return 密文，失败时为null
     */
	public static String enCrypt(String plaintext) {
		String bmp_str = null;
		try {
			//密码编译加密
            bmp_str = AesCipher.encrypt(plaintext, mykey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp_str;
	}

}
