/*
 * Stand-in for xUtils 2's FileBody (com.lidroid.xutils.http.client.multipart.a.d), over httpmime's.
 */
package com.lidroid.xutils.http.client.multipart.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class d extends FileBody {
	public d(File file) {
		super(file);
	}
}
