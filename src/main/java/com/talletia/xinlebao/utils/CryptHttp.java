package com.talletia.xinlebao.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CryptHttp {

	public static final String KEY = "YOUR_AES_KEY";
	
	public static StringEntity encrypt(String url, Map<String, String> map) {
		StringEntity stringEntity = null;
		// A null map gives a null entity. Only the encrypted XML is logged and goes into the entity.
		if (map != null) {
			Log.i("CryptHttp", url);
			
			// 对要传送的参数进行加密，拼成XML格式
			String strXML = XMLUtils.getEncryptXmlByMap(map, "Request");
			
			
			// 打印xml
			Log.i("CryptHttp", "已加密");
			Log.i("CryptHttp", strXML);
			try {
				stringEntity = new StringEntity(strXML, "utf-8");
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}

		return stringEntity;

	}

}
