package com.hcl.onetest.common.diff.model;

import java.io.OutputStream;

/**
 * Output stream that discards what is written and only counts the bytes.
 */
class CountingOutputStream extends OutputStream {
  private long count;

  @Override
  public void write(int b) {
    count++;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    count += len;
  }

  /**
   * @return the number of bytes written so far
   */
  public long count() {
    return count;
  }
}
