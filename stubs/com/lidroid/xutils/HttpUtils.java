/*
 * Stand-in for xUtils 2 HttpUtils (com.lidroid.xutils): download(url, target, autoResume,
 * autoRename, callBack) downloads url to the file target on a background thread; see HttpHandler.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}
}
