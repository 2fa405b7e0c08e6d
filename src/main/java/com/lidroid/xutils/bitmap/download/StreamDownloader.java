/*
 * Copies an image source into the caller's stream and returns the time at which the cached copy
 * should expire. A leading slash selects a local file, an assets/ prefix selects an app asset, and
 * anything else opens a URL connection. Each of these sets the expiry differently. A shared loop
 * then copies 4096-byte chunks, checking the task for cancellation and reporting progress after
 * each chunk.
 */
package com.lidroid.xutils.bitmap.download;

import com.lidroid.xutils.LoadTask;
import com.lidroid.xutils.common.LogUtils;
import com.lidroid.xutils.common.StackTraces;
import com.lidroid.xutils.common.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class StreamDownloader extends Downloader {

	@Override
	public long download(String uri, OutputStream stream,
			LoadTask<?> loadTask) {
		long expiration = -1;
		long rangeSum = 0;
		// Returns -1 before opening anything when there is no task, it is cancelled, or its target
		// is gone.
		if (loadTask == null || loadTask.isCancelled()
				|| loadTask.getTarget() == null) {
			return expiration;
		}
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		StackTraces.prepareConnections();
		try {
			InputStream inputStream;
			long allFileSize = 0;
            if (uri.startsWith("/")) {
                FileInputStream fileInputStream = new FileInputStream(uri);
                allFileSize = fileInputStream.available();
                inputStream = fileInputStream;
                expiration = System.currentTimeMillis() + getCacheTimeMillis();
            } else if (uri.startsWith("assets/")) {
                inputStream = getContext().getAssets().open(uri.substring(7, uri.length()));
                allFileSize = inputStream.available();
                // Assets get Long.MAX_VALUE, so their cached copy never expires.
                expiration = Long.MAX_VALUE;
            } else {
                URL url = new URL(uri);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(getConnectTimeout());
                urlConnection.setReadTimeout(getReadTimeout());
                inputStream = urlConnection.getInputStream();
                expiration = urlConnection.getExpiration();
                // URLConnection reports 0 when the server sent no expiry, so both a missing expiry
                // and one already in the past fall back to now plus the cache time. For example, a
                // 60000 ms setting gives now + 60000.
                if (expiration < System.currentTimeMillis()) {
                    expiration = System.currentTimeMillis() + getCacheTimeMillis();
                }
                // getContentLength gives -1 when the length is unknown, and that value reaches
                // updateProgress unchanged.
                allFileSize = urlConnection.getContentLength();
            }
            input = new BufferedInputStream(inputStream);
            if (!loadTask.isCancelled() && loadTask.getTarget() != null) {
				final byte[] buffer = new byte[4096];
				int len;
				output = new BufferedOutputStream(stream);
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
					rangeSum += len;
					if (loadTask.isCancelled() || loadTask.getTarget() == null) {
						// Cancelling mid-copy returns -1, but the bytes already written stay in
						// the caller's stream.
						return -1;
					}
					loadTask.updateProgress(allFileSize, rangeSum);
				}
				output.flush();
			} else {
				return -1;
			}
		} catch (Throwable e) {
			// Any failure, such as a malformed URL or an I/O error, reports -1 just like a
			// cancellation.
			expiration = -1;
			LogUtils.error(e.getMessage(), e);
		}finally {
			// Only the input is closed here; the buffered output is flushed but left open, so the
			// caller's stream stays open.
			StreamUtils.closeQuietly(input);
		}
		return expiration;
	}

}
