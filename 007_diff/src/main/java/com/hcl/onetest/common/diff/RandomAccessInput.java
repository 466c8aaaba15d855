package com.hcl.onetest.common.diff;

import jakarta.validation.constraints.NotNull;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Input abstracting enabling random access (seekable) inputs, with the same API for e.g. an in
 * memory byte buffer or a stream from a HTTPResponse.
 *
 * <p>This is harder than just channelling everything through input streams, but this enables the
 * patching algorithms to be quicker (or possible at all) with large or non-local inputs.
 */
public interface RandomAccessInput extends Closeable {
  @Override
  void close() throws IOException;

  boolean isClosed();

  /**
   * Change the current read position of the input.
   *
   * <p>Depending on the implementation, seeking backwards may be expensive, and seeking beyond the
   * end may either clamp the position or fail.
   *
   * <p>It is always valid to call seek(0).
   *
   * @param chunkToTake - The desired position to seek to (0 indexed).
   * @throws IOException
   */
  void seek(long chunkToTake) throws IOException;

  /**
   * Reads length bytes from the current stream at its current position.
   *
   * <p>As with the InputStream contract, any number of bytes less than len may be read, and the
   * return value can be less than len. <code> 0<=off<dst.length && 0<=len<=dst.length-off </code>
   *
   * @param to
   * @param off
   * @param length
   * @return the number of bytes actually read.
   * @throws IOException
   */
  int read(byte[] to, int off, int length) throws IOException;

  /**
   * Tries to fill the whole array but, like any read here, may return fewer bytes or -1 at end.
   */
  default int read(byte[] to) throws IOException {
    return read(to, 0, to.length);
  }

  default void assertNotClosed() throws IOException {
    if (isClosed()) {
      throw new IOException("input was closed");
    }
  }

  /**
   * Rejects an offset equal to the buffer length even when len is 0, so a read into an empty array
   * always throws.
   */
  default void validateReadBounds(byte[] buff, int off, int len) {
    if (off < 0) {
      throw new IndexOutOfBoundsException("Invalid offset (< 0)");
    }
    if (off >= buff.length) {
      throw new IndexOutOfBoundsException("Invalid offset (offset >= buffer len)");
    }
    // Checked as len > length - off rather than off + len > length so the sum cannot overflow int.
    if (len > buff.length - off) {
      throw new IndexOutOfBoundsException("impossible read (len > buffer.length)");
    }
    if (len < 0) {
      throw new IndexOutOfBoundsException("Invalid read length (len < 0)");
    }
  }

  /**
   * {@code RandomAccessInput} does not extend {@code InputStream}, since we might not want all the
   * standard methods there, but we may need an input stream over the same content.
   *
   * @return an {@code InputStream} associated with this RAI (this may return an existing underlying
   *     input stream as is or wrap it). It is up to our implementing classes to determine how much
   *     buffering is required in each case.
   * @throws IOException
   */
  @NotNull
  default InputStream asInputStream() throws IOException {
    if (this.isClosed()) {
      throw new IOException("Cannot create input stream from closed RandomAccessInput");
    }
    // The generic stream forwards to this input, so reading from it moves this input's position.
    return new RandomAccessInputBackedInputStream(this);
  }

  public static RandomAccessInput from(ByteBuffer buffer) {
    Objects.requireNonNull(buffer, "cannot create RandomAccessInput for null buffer");
    return new RandomAccessInputs.ByteBufferRandomAccessInput(buffer);
  }

  public static RandomAccessInput from(byte[] buffer) {
    Objects.requireNonNull(buffer, "cannot create RandomAccessInput for null buffer");
    return new RandomAccessInputs.ByteBufferRandomAccessInput(ByteBuffer.wrap(buffer));
  }

  public static RandomAccessInput from(RandomAccessFile file) {
    Objects.requireNonNull(file, "file must not be null");
    return new RandomAccessInputs.FileBackedRandomAccessInput(file);
  }

  public static RandomAccessInput from(Path path) throws IOException {
    Objects.requireNonNull(path, "path must not be null");
    return RandomAccessInputs.FileChannelRandomAccessInput.create(path);
  }

  public static RandomAccessInput from(Supplier<InputStream> supplier) {
    return RandomAccessInputs.AbstractInputStreamBackedRandomAccessInput.create(supplier);
  }

  /**
   * @param size the length of the virtual buffer
   * @param val the value of the virtual buffer
   * @return a new {@code RandomAccessInput} of the specified size with all identical content.
   *     Useful for when you just don't care to store or calculate content.
   */
  public static RandomAccessInput filled(int size, byte val) {
    // Size 0 is allowed and gives an input that is at end from the start.
    if (size < 0) {
      throw new IllegalArgumentException(
          "Cannot create input consisting of less than 0 bytes");
    } else {
      return new RandomAccessInputs.FilledRandomAccessInput(size, val);
    }
  }
}
