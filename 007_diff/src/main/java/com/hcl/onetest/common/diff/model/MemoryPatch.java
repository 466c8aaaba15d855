/*
 * Serves a slice of a byte array as a patch; the constructor checks the slice bounds and the
 * content type, and every stream, as well as size, reads that same slice. The array is stored, not
 * copied, so later changes to it show in later streams.
 */
package com.hcl.onetest.common.diff.model;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Optional;

/**
 * An in-memory Patch object; the patch is kept entirely in memory.
 *
 * Primarily useful for testing and extremely small files.
 */
public class MemoryPatch implements Patch {
  private final String contentType;
  private final String name;
  private final byte[] contents;
  private final int offset;
  private final int len;

  /**
   * Create a new unnamed object covering the whole of {@code contents}.
   */
  public MemoryPatch(@NotNull @NotBlank String contentType, byte[] contents) {
    // contents.length is read before any null check, so a null array fails here with a
    // NullPointerException.
    this(null, contentType, contents, 0, contents.length);
  }

  /**
   * @param off offset is assumed ZERO based
   */
  public MemoryPatch(String name, @NotNull @NotBlank String contentType, byte[] contents, int off, int len) {
    Objects.requireNonNull(contents, "Contents must not be null");
    // A zero offset and a zero length are both accepted; for an array of 10, off 4 with len 6
    // passes, and off 4 with len 7 fails the sum check.
    if (off < 0 || off > contents.length) {
      throw new IllegalArgumentException("offset must be > 0 and < length of backing array");
    }
    if (len < 0 || len > contents.length) {
      throw new IllegalArgumentException("len must be > 0 and <= length of backing array");
    }
    if (off + len > contents.length) {
      throw new IllegalArgumentException("offset + len must be <= length of backing array");
    }

    Objects.requireNonNull(contentType, "content type must not be null");
    if (contentType.trim().isEmpty()) {
      throw new IllegalArgumentException("patch content type must not be blank");
    }

    this.contentType = contentType;
    this.name = name;
    this.contents = contents;
    this.offset = off;
    this.len = len;
  }

  @NotNull
  @Override
  public Optional<String> name() {
    return Optional.ofNullable(this.name);
  }

  @NotBlank
  @NotNull
  @Override
  public String contentType() {
    return this.contentType;
  }

  @Override
  @NotNull
  public InputStream getInputStream() {
    return new ByteArrayInputStream(this.contents, this.offset, this.len);
  }

  @Override
  public boolean canRead() {
    // Always true, because the bytes are already in memory.
    return true;
  }

  @Override
  public long size() throws IOException {
    // Reports the slice length, not the array length.
    return this.len;
  }
}
