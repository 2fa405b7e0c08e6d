package com.talletia.xinlebao.imcp.nano;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 内置本地服务器，从 assets 的 www 目录返回请求的文件
 */
public class WebServer extends NanoHTTPD {

	private static final String TAG = "WebServer";
	private Context mContext;
	public WebServer(Context context) {
		// Binds to the loopback address on port 32091, so only clients on the same device can
		// connect.
		super("127.0.0.1", 32091);
		mContext = context;
	}

	@Override
	public Response serve(String uri, Method method,
			Map<String, String> header, Map<String, String> parameters,
			Map<String, String> files) {
		Log.d(TAG, "header: "+header.toString());
		Log.d(TAG, "parameters: "+parameters.toString());
		InputStream is = null;		
		// For a uri of "/js/a.js" this gives "www/js/a.js" inside the app assets.
		String filePath = "www"+uri;
		// A path with a ".." segment is never opened.
		if (uri != null && !hasParentSegment(uri)) {
			try {
				is = mContext.getAssets().open(filePath);
			} catch (IOException e) {			
				Log.d("Httpd", e.toString());
			}
		} else {
			Log.d("Httpd", "path outside www: " + uri);
		}

		// Every reply has type text/javascript; is stays null when the path was rejected or opening
		// failed, and that reply is status NOT_FOUND.
		return new Response(is == null ? Response.Status.NOT_FOUND : Response.Status.OK, "text/javascript", is);
	}

	/**
	 * Splits on both '/' and '\', so "a\..\b" is caught as well as "a/../b".
	 */
	private static boolean hasParentSegment(String uri) {
		for (String segment : uri.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}
}
