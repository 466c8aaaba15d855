package com.hcl.onetest.common.diff.model;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Optional;

import org.apache.commons.io.IOUtils;

/**
 * Represents the input containing a patch, and the ability to query/read aspects from that patch.
 *
 * Similar in nature to the "real" Patch defined in the actual difflib/diffutils package (which does, effectively,
 * everything in memory). It is, in fact, a goal for this interface to function with a difflib-Patch, one chunk at
 * a time but this is not implemented at this point. *<br>
 * Implementations of this interface are typically immutable, though this is not necessary.  Main requirement is that
 * a call to {@link #getInputStream()} will ALWAYS return the same inputstream contents (meaning, if the stream is
 * considered "fixed", all calls to this interface must behave the same way).
 *
 * Implementations of this interface do not need to be cacheable or otherwise control calls to {@link #getInputStream()}
 * as they may be subject to other limitations imposed by the source of the patch.
 */
@FunctionalInterface
public interface Patch {

  /**
   * The "name" of this patch.  Patch's names are not required to be unique.
   * @return patch name; if no name is available, return {@link Optional#empty()}.  Default implementation
   * returns an empty optional.
   */
  @NotNull
  default Optional<String> name() {
    return Optional.empty();
  }

  /**
   * The content type of this file.
   * @return type; default return "application/octet-stream"
   */
  @NotBlank
  @NotNull
  default String contentType() {
    // Generic binary type used when an implementation gives no specific one.
    return "application/octet-stream";
  }

  /**
   * Return the size (in bytes) of this patch.
   *
   * The default impl will open an InputStream, read the stream until it reaches EOS, and return the result.
   * Implementations may override as necessary
   *
   * @return size in bytes
   * @throws IOException if unable to process and/or get the size
   */
  default long size() throws IOException {
    // Use the method provided in commons-io which is customized for this task
    try (InputStream is = this.getInputStream();
         CountingOutputStream os = new CountingOutputStream()) {
      // Reads the whole stream just to count bytes, so this is as costly as a full read;
      // implementations that know their size should override it.
      IOUtils.copyLarge(is, os);

      return os.count();
    }
  }

  /**
   * Return the stream of this patch.  Implementations are encouraged to return a cheap object instance otherwise
   * this method may be called many times to repeatedly parse a patch file.
   * @return a cheap object instance which extracts data from this resource
   * @throws IOException if the stream cannot be opened
   */
  @NotNull
  InputStream getInputStream() throws IOException;

  /**
   * Indicate if this patch can be read.
   *
   * Default implementation opens and input stream and checks is for null.
   *
   * @return true if can be read; otherwise false.
   */
  default boolean canRead() {
    // This implementation is a freebie that works in all cases; however, if patch implementations are backed
    // by a file-system file, a more efficient implementation can be created by customizing this code
    try(InputStream is = this.getInputStream()) {
      // Only whether opening the stream succeeds; content is never read.
      return null != is;
    } catch(IOException ioe) {
      // Any failure to open is treated as unreadable rather than thrown.
      return false;
    }
  }

  /**
   * If this patch is backed by a file, return the location of that file on disk
   * @return file location; return {@link Optional#empty()} if file not available
   */
  @NotNull
  default Optional<Path> getFile() {
    // Empty means no backing file, not that the patch is absent.
    return Optional.empty();
  }
}
