package com.hcl.onetest.results.log.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.experimental.UtilityClass;

/**
 * Stream copy helpers.
 */
@UtilityClass
public class IOUtil {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Copy the whole stream.
     *
     * @return the number of bytes copied
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return in.transferTo(out);
    }

    /**
     * Copy exactly {@code length} bytes.
     *
     * @throws EOFException if the stream ends before
     */
    public static void copy(InputStream in, OutputStream out, long length) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        long remaining = length;
        while (remaining > 0) {
            final int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read < 0) {
                throw new EOFException("Stream ended " + remaining + " bytes before the expected length");
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
    }

    /**
     * Read from the stream until the array is full or the stream ends.
     *
     * @return the number of bytes read: less than the array length only at the end of the stream
     */
    public static int readFully(byte[] data, InputStream in) throws IOException {
        return in.readNBytes(data, 0, data.length);
    }
}
