package com.hcl.onetest.common.diff;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Plain {@code InputStream} over a {@code RandomAccessInput}: every read forwards to the input, so
 * reading moves the input's position. Closing the stream leaves the input open; the input's owner
 * closes it.
 */
public class RandomAccessInputBackedInputStream extends InputStream {
  private final RandomAccessInput input;

  public RandomAccessInputBackedInputStream(@NotNull RandomAccessInput input) {
    Objects.requireNonNull(input, "input must not be null");
    this.input = input;
  }

  @Override
  public int read() throws IOException {
    byte[] one = new byte[1];
    int read;
    do {
      read = input.read(one, 0, 1);
    } while (read == 0);
    // Mask to avoid sign extension
    return read < 0 ? -1 : one[0] & 0xff;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    Objects.checkFromIndexSize(off, len, b.length);
    // The InputStream contract answers 0 to an empty read, where the input would reject it.
    if (len == 0) {
      return 0;
    }
    return input.read(b, off, len);
  }
}
