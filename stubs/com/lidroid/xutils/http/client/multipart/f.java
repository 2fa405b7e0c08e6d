/*
 * Stand-in for xUtils 2's MultipartEntity (com.lidroid.xutils.http.client.multipart.f), over
 * httpmime's: a(name, body) adds a part.
 */
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

@SuppressWarnings("deprecation")
public class f extends MultipartEntity {
	public void a(String name, ContentBody body) {
		addPart(name, body);
	}
}
