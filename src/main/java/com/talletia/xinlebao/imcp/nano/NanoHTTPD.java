package com.talletia.xinlebao.imcp.nano;

import java.io.InputStream;

/**
 * The served nanohttpd server with the constructor and the Response constructor that WebServer
 * calls.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	public NanoHTTPD(String hostname, int port) {
		super(hostname, port);
	}

	/** A reply of unknown length, sent chunked; a null stream gives an empty body. */
	public static class Response extends fi.iki.elonen.NanoHTTPD.Response {
		public Response(IStatus status, String mimeType, InputStream data) {
			super(status, mimeType, data, -1);
		}
	}
}
