/*
 * Exposes a file on disk as a patch: the name, path and content type are checked and fixed at
 * construction, and every read opens a new stream on the file, so the file may change or disappear
 * between calls.
 */
package com.hcl.onetest.common.diff.model;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FileUtils;

/**
 * A patch based in a local file on disk.
 *
 * This object is immutable after construction.
 */
public final class FilePatch implements Patch {
  private final Optional<String> name;
  private final Path file;
  private final String contentType;

  public FilePatch(@NotNull Path file, @NotNull @NotBlank String contentType) {
    // The cast picks the three-argument constructor and leaves the patch unnamed.
    this((String) null, file, contentType);
  }

  public FilePatch(String name, @NotNull Path file, @NotNull @NotBlank String contentType) {
    Objects.requireNonNull(file, "patch file must not be null");
    Objects.requireNonNull(contentType, "content-type must not be null");
    // A content type made only of spaces, such as "  ", is rejected, as is an empty one.
    if (contentType.trim().isEmpty()) {
      throw new IllegalArgumentException("content-type must not be empty/whitespace");
    }

    this.name = Optional.ofNullable(name);
    this.file = file;
    this.contentType = contentType;
  }

  @Override
  @NotNull
  public Optional<String> name() {
    return this.name;
  }

  @NotBlank
  @NotNull
  @Override
  public String contentType() {
    return this.contentType;
  }

  @NotNull
  @Override
  public InputStream getInputStream() throws IOException {
    return FileUtils.openInputStream(this.file.toFile());
  }

  @Override
  public long size() throws IOException {
    // Checks that the file exists first, so a deleted file gives an IOException whose message
    // names the path.
    if (!this.file.toFile().exists()) {
      throw new IOException(String.format("Cannot obtain size of non-existent file; has the file at path " +
                                         "'%s' been deleted?",
                                       this.file.toString()));
    }

    return Files.size(this.file);
  }

  @Override
  public boolean canRead() {
    // Asks the file system directly instead of opening a stream, as the interface default does.
    return this.file.toFile().canRead();
  }

  @Override
  @NotNull
  public Optional<Path> getFile() {
    return Optional.of(this.file);
  }
}
