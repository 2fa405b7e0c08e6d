/*
 * Wraps an HTTP entity so that writing its body reports upload progress as a percentage. writeTo
 * routes the wrapped entity's output through a filter stream that counts the bytes written and,
 * after each write, calls the callback with transferred / total * 100.
 */
package com.talletia.xinlebao.service;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    private final ProgressCallback progressCallback;

    public ProgressHttpEntityWrapper(final HttpEntity wrappedEntity, final ProgressCallback progressCallback) {
        super(wrappedEntity);

        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // An output that is already a progress stream is reused, so nested wrappers do not count
        // the same bytes twice.
        final OutputStream progressOutput = out instanceof ProgressFilterOutputStream ? out : new ProgressFilterOutputStream(out, progressCallback, getContentLength());

        wrappedEntity.writeTo(progressOutput);
    }

    public interface ProgressCallback {
        void progress(float percentage);
    }

    static class ProgressFilterOutputStream extends FilterOutputStream {

        private final ProgressCallback progressCallback;

        private long transferred;
        private long totalBytes;

        ProgressFilterOutputStream(final OutputStream out, final ProgressCallback progressCallback, final long inTotalBytes) {
            super(out);

            this.progressCallback = progressCallback;
            this.transferred = 0;

            this.totalBytes = inTotalBytes;
        }

        private float getCurrentProgress() {
            // Example: 512 of 2048 bytes gives 25.0; an unknown length of -1 gives negative
            // values, and a length of 0 gives infinity or NaN.
            return ((float) transferred / totalBytes) * 100;
        }

        @Override
        public void write(final int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;

            progressCallback.progress(getCurrentProgress());
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int length) throws IOException {
            // The bulk write is forwarded whole instead of byte by byte as in FilterOutputStream,
            // so each call reports progress once.
            out.write(buffer, offset, length);
            transferred += length;

            progressCallback.progress(getCurrentProgress());
        }
    }
}
