package com.talletia.xinlebao.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class CryptHttp {

	public static final String KEY = "YOUR_AES_KEY";
	
	public static StringEntity encrypt(String url, Map<String, String> map) {
		StringEntity stringEntity = null;
		// A null map gives a null entity. The XML is built twice, once plain for logging and once
		// encrypted, and only the encrypted one goes into the entity.
		if (map != null) {
			// 打印加密前的报文
            String strXML1 = XMLUtils.getXmlByMap(map, "Request");
			Log.i("CryptHttp", url);
			Log.i("CryptHttp", "未加密");
			Log.i("CryptHttp", strXML1);
			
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
