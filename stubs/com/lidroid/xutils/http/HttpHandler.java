/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http): one download of a URL to a file, run on a
 * background thread, with its callbacks posted to the main thread. With autoResume an existing
 * partial file is continued with a Range request; with autoRename the file takes the name that
 * the server gives in Content-Disposition. cancel() stops it; a cancelled download reports nothing.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.common.StreamUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private final String url;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Only a flag is set here: unlike xUtils, whose cancel also aborts the request, the connection
	 * stays open, so a blocked connect or read goes on until it returns or times out, and the loop
	 * in run sees the flag only after a read.
	 */
	public void cancel() {
		cancelled = true;
	}

	@SuppressWarnings("unchecked")
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File file = new File(target);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long start = autoResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			final int code = conn.getResponseCode();
			if (code == 416 && start > 0) { // the partial file is already whole
				success((T) file, code);
				return;
			}
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				start = 0;
			}
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : start + length;
			in = conn.getInputStream();
			out = new FileOutputStream(file, start > 0);
			byte[] buf = new byte[8192];
			long current = start;
			long lastPost = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (cancelled) {
					return;
				}
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - lastPost >= 200) {
					lastPost = now;
					progress(total, current);
				}
			}
			out.close();
			progress(total < 0 ? current : total, current);
			String disposition = conn.getHeaderField("Content-Disposition");
			int at = disposition == null ? -1 : disposition.indexOf("filename=");
			if (autoRename && at >= 0) {
				File renamed = new File(file.getParentFile(),
						new File(disposition.substring(at + 9).replace("\"", "").trim()).getName());
				if (file.renameTo(renamed)) {
					file = renamed;
				}
			}
			success((T) file, code);
		} catch (final Exception e) {
			if (!cancelled) {
				post(new Runnable() {
					public void run() {
						HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
						callBack.onFailure(he, e.getMessage());
					}
				});
			}
		} finally {
			StreamUtils.closeQuietly(in);
			StreamUtils.closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void progress(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void success(final T result, final int code) {
		post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result, code));
			}
		});
	}

	private void post(final Runnable r) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
