/*
 * Stand-in for xUtils 2's StringBody (com.lidroid.xutils.http.client.multipart.content), over
 * httpmime's, as UTF-8 text (httpmime's own StringBody(String) is US-ASCII).
 */
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {
	public StringBody(String text) {
		super(text, ContentType.create("text/plain", "UTF-8"));
	}
}
