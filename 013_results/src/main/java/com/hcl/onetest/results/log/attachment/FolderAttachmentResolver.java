/*
 * Turns an attachment reference into a file URL under a fixed folder, naming the file anchor@key;
 * whether the file exists is not checked.
 */
package com.hcl.onetest.results.log.attachment;

import java.net.URL;
import java.nio.file.Path;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

/**
 * Implementation of an attachment resolver that resolves attachment from a repository that uses the
 * shared filesystem
 */
@RequiredArgsConstructor
public class FolderAttachmentResolver implements IAttachmentResolver {

  private final Path folder;

  @SneakyThrows
  public URL resolve(AttachmentReference ref) {
    return getFileFor(ref).toUri().toURL();
  }

  protected final Path getFileFor(AttachmentReference ref) {
    Path file = folder.resolve(ref.getAnchor() + '@' + ref.getKey());
    Path base = folder.toAbsolutePath().normalize();
    Path normalized = file.toAbsolutePath().normalize();
    // Rejects names that leave the folder or collapse onto it after normalization, e.g. anchor
    // "../a" with key "1" resolves to the folder's parent and fails.
    if (!normalized.startsWith(base) || normalized.equals(base)) {
      throw new IllegalArgumentException("Invalid attachment reference");
    }
    return file;
  }

}
