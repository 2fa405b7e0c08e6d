/*
 * Stand-in for Apache Cordova 3.x (org.apache.cordova): reads the plugin entries of
 * res/xml/config.xml (<feature name="..."><param name="android-package" value="class"/>).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Config {
	private static Map<String, String> plugins;

	public static void init(Activity activity) {
		plugins = parse(activity);
	}

	/** Service name to plugin class name, read once. */
	static synchronized Map<String, String> getPlugins(Context context) {
		if (plugins == null) {
			plugins = parse(context);
		}
		return plugins;
	}

	/**
	 * Only feature entries with an android-package param are read; Cordova 3.x's own Config also
	 * loads the access whitelist and preferences from this file.
	 */
	private static Map<String, String> parse(Context context) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		if (id == 0) {
			LOG.e("Config", "res/xml/config.xml is missing");
			return map;
		}
		XmlResourceParser xml = context.getResources().getXml(id);
		try {
			String feature = null;
			for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				if ("feature".equals(xml.getName())) {
					feature = xml.getAttributeValue(null, "name");
				} else if ("param".equals(xml.getName()) && feature != null
						&& "android-package".equals(xml.getAttributeValue(null, "name"))) {
					map.put(feature, xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			LOG.e("Config", "config.xml: " + e);
		} finally {
			xml.close();
		}
		return map;
	}
}
