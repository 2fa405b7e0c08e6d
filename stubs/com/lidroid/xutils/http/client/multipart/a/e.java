/*
 * Stand-in for xUtils 2's StringBody (com.lidroid.xutils.http.client.multipart.a.e), over
 * httpmime's, as UTF-8 text.
 */
package com.lidroid.xutils.http.client.multipart.a;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class e extends StringBody {
	public e(String text) {
		super(text, ContentType.create("text/plain", "UTF-8"));
	}
}
