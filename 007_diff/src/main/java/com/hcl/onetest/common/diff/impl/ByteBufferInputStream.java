/*
 * Reads bytes from a ByteBuffer as an InputStream, advancing the buffer's position on each read or
 * skip, so the buffer and the stream share one cursor. Closing drops the buffer reference, after
 * which read, skip and available throw IOException. Mark and reset are not supported.
 */
package com.hcl.onetest.common.diff.impl;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Provides a plain InputStream for a ByteBuffer.
 */
public final class ByteBufferInputStream extends InputStream {

    // must be non-null to be useful
    private ByteBuffer buffer;

    public ByteBufferInputStream(@NotNull ByteBuffer buffer) {

        Objects.requireNonNull(buffer, "buffer must not be null");
        this.buffer = buffer;
    }

    @Override
    public int read() throws IOException {

        checkStreamOpen();

        if (buffer.remaining() <= 0) {
            return -1;
        }
        // Masking turns the signed byte into 0..255, so a 0xFF byte is not confused with the -1
        // end-of-stream value.
        return buffer.get() & 0xff;
    }

    @Override
    public int read(byte[] b) throws IOException {

        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        checkStreamOpen();

        Objects.requireNonNull(b, "buffer cannot be null");
        // A zero-length request returns 0 before the end-of-data check, so it returns 0 even when
        // the buffer is exhausted.
        if (len == 0) {
            return 0;
        }

        if (len < 0) {
            throw new IOException("asked to read -" + len + " bytes");
        }

        if (b.length < 1) {
            throw new IOException("cannot read into zero-length buffer");
        }

        if (len > (b.length - off)) {
            throw new IOException(new IndexOutOfBoundsException(
                    String.format(
                            "asked to read more bytes than buffer can hold (buffer len = %d, offset = %d, read len = %d)",
                            b.length,
                            off,
                            len)));
        }

        // Reads at most what remains; for example, with 10 bytes left and len 64 it copies 10 and
        // returns 10, and the next call returns -1.
        final int length = Math.min(buffer.remaining(), len);

        if (length == 0) {
            return -1;
        }

        buffer.get(b, off, length);

        return length;
    }

    @Override
    public boolean markSupported() {

        return false;
    }

    @Override
    public int available() throws IOException {

        checkStreamOpen();
        return buffer.remaining();
    }

    @Override
    public long skip(long n) throws IOException {

        checkStreamOpen();

        if (n <= 0) {
            return 0;
        }

        int pos = buffer.position();
        // Clamped to the remaining bytes, so the int cast cannot overflow even when n exceeds
        // Integer.MAX_VALUE.
        final int skip = (int) Math.min(buffer.remaining(), n);
        pos += skip;
        buffer.position(pos);
        return skip;
    }

    @Override
    public synchronized void mark(int readlimit) {

        // nothing
    }

    @Override
    public synchronized void reset() throws IOException {

        throw new IOException("mark and reset not supported for this stream");
    }

    @Override
    public void close() throws IOException {

        // Releasing the reference marks the stream closed for checkStreamOpen; the buffer itself
        // is left untouched.
        this.buffer = null;
    }

    private void checkStreamOpen() throws IOException {

        if (buffer == null) {
            throw new IOException("stream was closed");
        }
    }
}
