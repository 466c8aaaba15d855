package com.hcl.onetest.common.diff;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.io.IOUtils;

/**
 * Namespace containing implementations of {@code RandomAccessInput}s. Methods for creating are in
 * the interface.
 */
class RandomAccessInputs {
  // Not instantiable; only holds the implementations.
  private RandomAccessInputs() {}

  /** An always-filled input. Useful when you just don't really care. */
  static final class FilledRandomAccessInput implements RandomAccessInput {
    /**
     * Position is kept as an int, so sizes and seeks are limited to Integer.MAX_VALUE.
     */
    private final int size;
    private final byte b;
    private int pos;

    FilledRandomAccessInput(int size, byte b) {
      this.b = b;
      this.size = size;
      this.pos = 0;
    }

    @Override
    public void close() throws IOException {
      // A negative position marks closed, so no separate flag is needed.
      pos = -1;
    }

    @Override
    public boolean isClosed() {
      return pos < 0;
    }

    @Override
    public void seek(long pos) throws IOException {
      assertNotClosed();
      // Negative positions are not rejected here; seeking to -1 would make the input report itself
      // closed.
      if (pos > Integer.MAX_VALUE) {
        throw new IOException("seek size too large");
      }
      this.pos = (int) pos;
    }

    @Override
    public int read(byte[] dst, int off, int len) throws IOException {
      assertNotClosed();
      validateReadBounds(dst, off, len);
      if (len == 0) {
        return 0;
      }
      // Seeking past size is allowed; then size - pos is negative and the read reports EOF.
      int toRead = Math.min(len, size - pos);
      if (toRead <= 0) {
        return -1; // EOF: short read implies next read() will return EOF.
      } else {
        Arrays.fill(dst, off, off + toRead, b);
        pos += toRead;
        return toRead;
      }
    }
  }

  /**
   * Random access input backed by a invocable factory of InputStream -- the supplier just needs to
   * provide a non-null input stream.
   */
  static class LambdaInputStreamBackedRandomAccessInput
      extends AbstractInputStreamBackedRandomAccessInput {
    private final Supplier<InputStream> supplier;

    LambdaInputStreamBackedRandomAccessInput(Supplier<InputStream> supplier) {
      this.supplier = supplier;
    }

    @Override
    @NotNull
    protected InputStream createStream() throws IOException {
      InputStream is = supplier.get();
      if (is == null) {
        throw new IOException("Supplier failed to produce input stream");
      } else {
        return is;
      }
    }
  }
  /**
   * This is a binary input source quite like a RandomAccessFile, only backed by a stream-based
   * resource, so access is cheap when moving forward and expensive when moving backwards.
   *
   * <p>Only a single read position. Seeking backwards reopens the stream and skips forward again;
   * seeking throws if the stream is unable to skip all requested bytes when moving forward.
   */
  abstract static class AbstractInputStreamBackedRandomAccessInput implements RandomAccessInput {
    /**
     * Each new stream is buffered with 16 KiB so small reads do not each reach the underlying
     * source.
     */
    private static final int BUFFER_SIZE = 16384;
    private boolean closed = false;
    private InputStream is;
    /**
     * Position is an int, so reads past 2 GiB would overflow it.
     */
    private int pos;

    protected AbstractInputStreamBackedRandomAccessInput() {}

    @Override
    public boolean isClosed() {
      return closed;
    }

    @Override
    public void close() throws IOException {
      if (is != null) {
        closeStream(is);
        is = null;
      }
      closed = true;
    }

    /**
     * Creates a new input stream to be used for initializing this input. This method is called
     * lazily before the first read or seek, and again whenever seeking backwards.
     *
     * @return a new {@code InputStream}, which will be closed by this input.
     * @throws IOException
     */
    @NotNull
    protected abstract InputStream createStream() throws IOException;

    /**
     * @param is - input stream to close
     */
    protected void closeStream(InputStream is) throws IOException {
      Objects.requireNonNull(is, "cannot close null stream");
      is.close();
    }

    @Override
    public int read(byte[] dst, int off, int len) throws IOException {
      assertNotClosed();
      initializeIfRequired();
      // Unlike the other inputs, bounds are left to the stream's own read checks.
      int read = is.read(dst, off, len);
      // A -1 end-of-stream result must not move the position, so only positive counts are added.
      if (read > 0) {
        pos += read;
      }
      return read;
    }

    @Override
    public void seek(long pos) throws IOException {
      assertNotClosed();
      initializeIfRequired();
      if (pos == this.pos) {
        return;
      } else {
        if (pos > this.pos) {
          // Skipping continues until the requested count or end of stream; a stream that ends
          // before the requested position makes the seek fail.
          long skipped = IOUtils.skip(is, pos - this.pos);
          if (skipped != pos - this.pos) {
            throw new IOException(
                "Asked to seek to pos " + pos + ", but only skipped " + skipped + " bytes");
          } else {
            this.pos += skipped;
          }
        } else {
          // Moving backwards: reopen the stream at 0 and skip forward.
          reinitialize();
          // After reinitialize the position is 0, so this recursive call always takes the forward
          // branch; seeking to 10 from 50 reopens and skips 10.
          seek(pos);
        }
      }
    }

    private void initializeIfRequired() throws IOException {
      if (is == null) {
        reinitialize();
      }
    }

    /**
     * The old stream is closed before the supplier is asked again, so only one stream is open at a
     * time.
     */
    private void reinitialize() throws IOException {
      if (is != null) {
        is.close();
      }
      is = IOUtils.buffer(createStream(), BUFFER_SIZE);
      pos = 0;
    }

    public static final AbstractInputStreamBackedRandomAccessInput create(
        @NotNull Supplier<InputStream> supplier) {
      Objects.requireNonNull(supplier, "supplier must not be null");
      return new LambdaInputStreamBackedRandomAccessInput(supplier);
    }
  }
  /** {@code RandomAccessInput} backed by a {@code FileChannel} */
  static final class FileChannelRandomAccessInput implements RandomAccessInput {
    private FileChannel channel;

    FileChannelRandomAccessInput(@NotNull FileChannel channel) throws IOException {
      Objects.requireNonNull(channel, "channel must not be null");
      if (!channel.isOpen()) {
        throw new IOException(
            "cannot construct a new random access input from a closed FileChannel");
      } else {
        this.channel = channel;
      }
    }

    @Override
    public void close() throws IOException {
      // Closing twice is harmless: the second call sees null and does nothing.
      if (channel != null) {
        channel.close();
        channel = null;
      }
    }

    @Override
    public boolean isClosed() {
      return channel == null;
    }

    @Override
    public void seek(long pos) throws IOException {
      assertNotClosed();
      // FileChannel allows positions past the end, where reads return -1; a negative position
      // throws IllegalArgumentException.
      channel.position(pos);
    }

    @Override
    public int read(byte[] dst, int off, int len) throws IOException {
      assertNotClosed();
      validateReadBounds(dst, off, len);
      // The wrapper shares dst, so the channel writes straight into the caller's array at off.
      final ByteBuffer buffer = ByteBuffer.wrap(dst, off, len);
      return channel.read(buffer);
    }

    public static FileChannelRandomAccessInput create(@NotNull Path path) throws IOException {
      // Checked up front to give a message naming the path; the file can still vanish before open,
      // which then throws from FileChannel.open.
      if (!path.toFile().exists()) {
        throw new IOException(String.format("path '%s' does not exist", path.toString()));
      } else {
        FileChannel channel = FileChannel.open(path, StandardOpenOption.READ);
        return new FileChannelRandomAccessInput(channel);
      }
    }
  }
  /**
   * A simple wrapper around a RandomAccessFile, really just to centralize the offset conversion and
   * bounds checks.
   */
  static final class FileBackedRandomAccessInput implements RandomAccessInput {
    private RandomAccessFile file;

    FileBackedRandomAccessInput(RandomAccessFile file) {
      this.file = file;
    }

    @Override
    public void close() throws IOException {
      if (file != null) {
        file.close();
        file = null;
      }
    }

    @Override
    public boolean isClosed() {
      return file == null;
    }

    @Override
    public void seek(long pos) throws IOException {
      assertNotClosed();
      file.seek(pos);
    }

    @Override
    public int read(byte[] dst, int off, int len) throws IOException {
      assertNotClosed();
      validateReadBounds(dst, off, len);
      // Bounds are already validated above, so this catch only turns any remaining index error
      // into an IOException.
      try {
        return file.read(dst, off, len);
      } catch (IndexOutOfBoundsException e) {
        throw new IOException("asked to do impossible read", e);
      }
    }
  }
  /**
   * Really just a safe facade over a {@code ByteBuffer}. {@code ByteBuffer} already has strong
   * support for random access with {@code get()}, {@code slice()}, and {@code duplicate()}, but
   * without some protection against doing weird and invalid things, and without {@code seek()}, the
   * semantics were awkward to adapt here. This class fixes all these issues.
   */
  static final class ByteBufferRandomAccessInput implements RandomAccessInput {
    private static final class ByteBufferRAIInputStream extends RandomAccessInputBackedInputStream {
      private final ByteBufferRandomAccessInput bbrai;

      private ByteBufferRAIInputStream(ByteBufferRandomAccessInput bbrai) {
        super(bbrai);
        this.bbrai = bbrai;
      }

      @Override
      public int read() throws IOException {
        bbrai.assertNotClosed();
        // Reads the shared buffer directly, so stream reads and RandomAccessInput reads share one
        // position.
        if (bbrai.buffer.hasRemaining()) {
          // Mask to avoid sign extension
          return bbrai.buffer.get() & 0xff;
        } else {
          return -1;
        }
      }

      @Override
      public long skip(long n) throws IOException {
        bbrai.assertNotClosed();
        ByteBuffer b = bbrai.buffer;
        if (n > Integer.MAX_VALUE) {
          throw new IOException(
              "Cannot skip more than "
                  + Integer.MAX_VALUE
                  + " bytes for ByteBuffer-backed RandomAccessInput");
        } else {
          // The cast is safe because n was checked against Integer.MAX_VALUE; a negative n gives a
          // negative skip here.
          int skipped = Math.min(b.remaining(), (int) n);
          b.position(b.position() + skipped);
          return skipped;
        }
      }
    }

    private ByteBuffer buffer;

    ByteBufferRandomAccessInput(ByteBuffer buffer) {
      this.buffer = buffer;
    }

    @Override
    public void close() {
      if (buffer != null) {
        // clear only resets the buffer's position and limit; the bytes are not erased, and callers
        // holding the same buffer see the reset.
        buffer.clear();
        buffer = null;
      }
    }

    @Override
    public boolean isClosed() {
      return buffer == null;
    }

    @Override
    public void seek(long pos) throws IOException {
      assertNotClosed();
      if (pos > Integer.MAX_VALUE || pos < 0) {
        throw new IOException(
            "Invalid position (was: " + pos + ", must be between 0 and " + Integer.MAX_VALUE);
      }
      // Positions past the end clamp to the limit; with position 4 and 6 remaining, seek(100)
      // lands at 10.
      int newPos = (int) Math.min(pos, ((long) buffer.position()) + buffer.remaining());
      this.buffer.position(newPos);
    }

    @Override
    public int read(byte[] buff, int off, int len) throws IOException {
      assertNotClosed();
      validateReadBounds(buff, off, len);
      // A zero-length read returns 0 even at end, following the InputStream contract.
      if (len < 1) {
        return 0;
      }
      int toRead = Math.min(len, buffer.remaining());
      if (toRead == 0) {
        return -1;
      } else {
        buffer.get(buff, off, toRead);
        return toRead;
      }
    }

    @Override
    @NotNull
    public InputStream asInputStream() throws IOException {
      assertNotClosed();
      return new ByteBufferRAIInputStream(this);
    }
  }
}
