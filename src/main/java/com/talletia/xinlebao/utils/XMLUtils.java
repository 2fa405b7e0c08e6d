/*
 * Builds flat XML request bodies from a Map, optionally passing each value through HttpCipher
 * first. Server replies are decrypted back to text, or read into PublicMenus with the Simple XML
 * Persister.
 */
package com.talletia.xinlebao.utils;

import android.text.TextUtils;

import com.a.a.a.HttpCipher;
import com.talletia.xinlebao.model.PublicMenus;

import java.util.Map;

import org.simpleframework.xml.core.Persister;

/**
 * XML 报文：Map 拼成 XML（可逐项加密）、解密服务器返回的 XML、解析公众号菜单
 */
public class XMLUtils {

	/** &lt;root&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/root&gt; */
	public static String getXmlByMap(Map<String, String> map, String root) {
		return toXml(map, root, false);
	}

	/** 同 getXmlByMap，每个值先用 HttpCipher 加密 */
	public static String getEncryptXmlByMap(Map<String, String> map, String root) {
		return toXml(map, root, true);
	}

	private static String toXml(Map<String, String> map, String root, boolean encrypt) {
		StringBuilder sb = new StringBuilder("<").append(root).append(">");
		for (Map.Entry<String, String> e : map.entrySet()) {
			// Values are encrypted before they are escaped, so any XML-reserved characters in the
			// result are still escaped; a null result becomes an empty element.
			String value = encrypt ? HttpCipher.encrypt(e.getValue()) : e.getValue();
			// Keys and root are written without escaping, and elements follow the map's iteration
			// order.
			sb.append("<").append(e.getKey()).append(">").append(value == null ? "" : TextUtils.htmlEncode(value))
					.append("</").append(e.getKey()).append(">");
		}
		return sb.append("</").append(root).append(">").toString();
	}

	/** 服务器返回的整段密文解密为 XML */
	public static String decryptXML(String cipher) {
		return HttpCipher.decrypt(cipher);
	}

	/** 公众号菜单 XML（根元素 menus）解析为 PublicMenus */
	public static PublicMenus parseXMLtoMenu(String xml) throws Exception {
		// strict false lets the XML carry elements and attributes that PublicMenus does not map.
		return new Persister().read(PublicMenus.class, xml, false);
	}
}
