/*
 * Stand-in for the product's binary serialization library (BinaryFlexInputStream), which is not
 * to be had. Written from its callers in 015_client; reads what BinaryFlexOutputStream writes.
 */
package com.hcl.test.serialization.binary;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the "flex" encoding of {@link BinaryFlexOutputStream}. It reads one byte at a time from
 * the underlying stream and never ahead, so several instances may read the same stream one after
 * the other. The end of the stream in the middle of a value is an {@link EOFException}.
 */
public class BinaryFlexInputStream extends InputStream {

    private final InputStream in;

    public BinaryFlexInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /** @return the next byte, 0 to 255 */
    public int readByte() throws IOException {
        final int b = in.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    public boolean readBoolean() throws IOException {
        final int b = readByte();
        if (b > 1) {
            throw new IOException("Invalid boolean byte " + b);
        }
        return b == 1;
    }

    /** Reads exactly {@code length} bytes. */
    public byte[] readBytes(int length) throws IOException {
        final byte[] ret = new byte[length];
        int done = 0;
        while (done < length) {
            final int n = in.read(ret, done, length - done);
            if (n == -1) {
                throw new EOFException();
            }
            done += n;
        }
        return ret;
    }

    public long readFlexLong() throws IOException {
        long ret = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            final int b = readByte();
            ret |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return ret;
            }
        }
        throw new IOException("Flex number longer than 64 bits");
    }

    public int readFlexInt() throws IOException {
        final long ret = readFlexLong();
        if ((ret >>> 32) != 0) {
            throw new IOException("Flex number longer than 32 bits");
        }
        return (int) ret;
    }

    public int readFlexSignedInt() throws IOException {
        final int v = readFlexInt();
        return (v >>> 1) ^ -(v & 1);
    }

    public long readFlexSignedLong() throws IOException {
        final long v = readFlexLong();
        return (v >>> 1) ^ -(v & 1);
    }

    public float readFlexSignedFloat() throws IOException {
        return Float.intBitsToFloat(Integer.reverse(readFlexInt()));
    }

    public double readFlexSignedDouble() throws IOException {
        return Double.longBitsToDouble(Long.reverse(readFlexLong()));
    }

    public double readFlexDouble() throws IOException {
        return Double.longBitsToDouble(Long.reverse(readFlexLong()) >>> 1);
    }

    /** @return the string, or null if null was written */
    public String readFlexString() throws IOException {
        final int length = readFlexInt();
        if (length == 0) {
            return null;
        }
        return new String(readBytes(length - 1), StandardCharsets.UTF_8);
    }
}
