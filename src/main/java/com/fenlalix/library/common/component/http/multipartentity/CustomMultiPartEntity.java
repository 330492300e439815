/*
 * Wraps the output stream handed to writeTo in a counting filter, so a ProgressListener learns
 * after every write the running total of multipart body bytes sent so far. The listener is called
 * on whichever thread writes the entity, once per write call, with a cumulative count rather than
 * a delta.
 */
package com.fenlalix.library.common.component.http.multipartentity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A multipart entity that reports to its listener the total bytes written so far. */
public class CustomMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultiPartEntity(HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is made on each writeTo call, so a second write of the same entity counts
        // again from zero.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Running total for this stream; it only grows.
         */
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The whole range goes to the wrapped stream in one call; FilterOutputStream's default
            // would push it byte by byte through write(int).
            out.write(b, off, len);
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
