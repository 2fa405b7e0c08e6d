/*
 * Holds the context, timeouts and cache duration that a concrete loader reads through getters
 * while it copies a resource into an output stream. Callers set these fields before calling
 * download.
 */
package com.lidroid.xutils.bitmap.download;

import android.content.Context;

import com.lidroid.xutils.LoadTask;

import java.io.OutputStream;

public abstract class Downloader {
	private Context context;
	private int connectTimeout;
	private int readTimeout;
	private long cacheTimeMillis;
	
	/**
	 * StreamDownloader returns an absolute expiry time in milliseconds, or -1 when the copy fails
	 * or the task is cancelled.
	 */
	public abstract long download(String uri, OutputStream out,
			final LoadTask<?> loadTask);

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setCacheTimeMillis(long cacheTimeMillis) {
		this.cacheTimeMillis = cacheTimeMillis;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public long getCacheTimeMillis() {
		return cacheTimeMillis;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}
}
