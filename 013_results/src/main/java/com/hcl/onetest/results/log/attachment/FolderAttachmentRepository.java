/*
 * Keeps attachments as files named anchor@index in one folder: it writes them through the
 * inherited sequential builders and resolves references to local file URLs. A reference's key is
 * parsed as the integer index, so resolve and getContents reach the same file the builder wrote.
 * Each returned attachment records the file size when it is created and opens its stream only when
 * first asked.
 */
package com.hcl.onetest.results.log.attachment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

/**
 * Implementation of an attachment repository that is the companion of the
 * FolderAttachmentResolver
 */
public class FolderAttachmentRepository extends FolderTempAttachmentRepository
    implements IAttachmentResolver {

  public FolderAttachmentRepository(Path folder) {
    super(folder);
  }

  @SneakyThrows
  public URL resolve(AttachmentReference ref) {
    // A key that is not a decimal int makes parseInt throw NumberFormatException before any path
    // is built.
    AttachmentHandle handle =
        new AttachmentHandle(ref.getAnchor(), Integer.parseInt(ref.getKey()));

    return getFileFor(handle).toUri().toURL();
  }

  public IAttachment getContents(AttachmentHandle handle) throws IOException {
    Path file = getFileFor(handle);
    try {
      return new FileAttachment(Files.size(file), file);
    } catch (NoSuchFileException e) {
      throw new NoSuchElementException();
    }
  }

  @Override
  protected IAttachment createAttachmentFromFile(Path file) throws IOException {
    return new FileAttachment(Files.size(file), file);
  }

  @RequiredArgsConstructor
  private static class FileAttachment implements IAttachment {
    private final long size;
    private final Path file;
    private InputStream inputStream;

    @Override
    public InputStream getInputStream() {
      // Opened on first call and then reused, so callers share one stream and its read position.
      if (inputStream == null) {
        inputStream = AttachmentUtil.safeOpen(() -> Files.newInputStream(file), file);
      }
      return inputStream;
    }

    @Override
    public long getSize() {
      return size;
    }

    @Override
    public void dispose() {
      // Nothing to close if the stream was never requested.
      if (inputStream != null) {
        AttachmentUtil.safeClose(inputStream);
      }
    }
  }

}
