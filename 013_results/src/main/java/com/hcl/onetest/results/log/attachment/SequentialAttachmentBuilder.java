/*
 * Builds an attachment by appending segments to one file in order. A segment is either streamed
 * through an OutputStream from startSegment, which must be closed before anything else happens, or
 * written in a single addSegment call that opens, writes and closes its own append stream.
 * complete refuses to run while a streamed segment is open, then hands the file to the subclass to
 * make the attachment; cancel closes any open segment and deletes the file.
 */
package com.hcl.onetest.results.log.attachment;

import com.hcl.onetest.results.log.util.IOUtil;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import lombok.RequiredArgsConstructor;

/**
 * Implementation of an AttachmentBuilder that writes attachement directly in a file, one segment
 * after the other.
 */
@RequiredArgsConstructor
abstract class SequentialAttachmentBuilder extends BaseFutureAttachment
    implements ISequentialAttachmentBuilder {

  protected final Path file;
  /**
   * Tracks only the latest streamed segment; it is pending until its close is called.
   */
  private MonitoredOutputStream currentOutputStream;

  private OutputStream appendStream() throws IOException {
    // Opening in append mode each time keeps earlier segments, including bytes written before this
    // builder existed.
    return Files.newOutputStream(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
        StandardOpenOption.APPEND);
  }

  private boolean hasPendingSegment() {
    return currentOutputStream != null && !currentOutputStream.isClosed();
  }

  /**
   * Shared by all segment methods so two writers never append at once.
   */
  private void checkCanStartSegment() {
    if (hasPendingSegment()) {
      throw new IllegalStateException("A segment is already pending");
    }
  }

  @Override
  public OutputStream startSegment() throws IOException {
    checkCanStartSegment();
    currentOutputStream = new MonitoredOutputStream(appendStream());
    return currentOutputStream;
  }

  @Override
  public void addSegment(InputStream inputStream) throws IOException {
    checkCanStartSegment();
    // Each addSegment closes its stream on return, so no segment stays pending afterward.
    try (OutputStream os = appendStream()) {
      IOUtil.copy(inputStream, os);
    }
  }

  @Override
  public void addSegment(InputStream inputStream, long length) throws IOException {
    checkCanStartSegment();
    try (OutputStream os = appendStream()) {
      IOUtil.copy(inputStream, os, length);
    }
  }

  @Override
  public void addSegment(byte[] data) throws IOException {
    checkCanStartSegment();
    try (OutputStream os = appendStream()) {
      os.write(data);
    }
  }

  @Override
  public void addSegment(byte[] data, int offset, int length) throws IOException {
    checkCanStartSegment();
    try (OutputStream os = appendStream()) {
      os.write(data, offset, length);
    }
  }

  protected abstract IAttachment createAttachment(Path file) throws IOException;

  @Override
  public IAttachment complete() throws IOException {
    // Data in an unclosed segment may not all be in the file yet, so completing is refused.
    if (hasPendingSegment()) {
      throw new IllegalStateException("The current segment is not closed");
    }

    // Stores the attachment in the base class and returns it.
    return setAttachment(createAttachment(file));
  }

  @Override
  public void cancel() {
    if (hasPendingSegment()) {
      // Closed before deletion so the open stream does not keep the file.
      AttachmentUtil.safeClose(currentOutputStream);
    }
    AttachmentUtil.safeDelete(file);
  }

  /**
   * Output stream that remembers whether it has been closed.
   */
  private static class MonitoredOutputStream extends FilterOutputStream {

    private boolean closed;

    public MonitoredOutputStream(OutputStream out) {
      super(out);
    }

    @Override
    public void write(byte[] b) throws IOException {
      // Forwards whole arrays, since FilterOutputStream would otherwise write them one byte at a
      // time.
      out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
      super.close();
      // Set only after super.close returns, so a failing close leaves the segment pending.
      closed = true;
    }

    public boolean isClosed() {
      return closed;
    }

  }
}
