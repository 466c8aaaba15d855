/*
 * Turns a source and a target into a Patch. Each convenience overload wraps the source as a
 * RandomAccessInput and the target as an InputStream. It then hands them to one of the abstract
 * create methods and closes both wrappers when that call returns. Implementers only need to supply
 * the abstract methods.
 */
package com.hcl.onetest.common.diff;

import com.hcl.onetest.common.diff.impl.ByteBufferInputStream;
import com.hcl.onetest.common.diff.model.Patch;

import jakarta.validation.constraints.NotNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public interface PatchCreator {
  /**
   * Generate a diff of {@code source} to {@code target}
   *
   * @param source
   * @param target
   * @return The diff in the specific patch format (e.g. {BSDiff, GDiff, etc...})
   */
  default Patch create(@NotNull byte[] source, @NotNull byte[] target) throws IOException {
    // Both resources are closed as soon as create returns, so the abstract create must finish
    // reading them before it returns.
    try (RandomAccessInput rai = RandomAccessInput.from(source);
        InputStream is = new ByteArrayInputStream(target)) {
      return create(rai, is);
    }
  }

  default Patch create(@NotNull ByteBuffer source, @NotNull ByteBuffer target) throws IOException {
    try (RandomAccessInput rai = RandomAccessInput.from(source);
        InputStream is = new ByteBufferInputStream(target)) {
      return create(rai, is);
    }
  }

  default Patch create(@NotNull Path source, @NotNull Path target, Path destination)
      throws IOException {
    // The target file is buffered because it is only read forward as a stream, never seeked.
    try (RandomAccessInput rai = RandomAccessInput.from(source);
        InputStream is = IOUtils.buffer(FileUtils.openInputStream(target.toFile()))) {
      return create(rai, is, destination);
    }
  }

  /**
   * Same as the path overload, but for in-memory data; destination is passed through as the path
   * where the patch is persisted.
   */
  default Patch create(@NotNull ByteBuffer source, @NotNull ByteBuffer target, Path destination)
      throws IOException {
    try (RandomAccessInput rai = RandomAccessInput.from(source);
        InputStream is = new ByteBufferInputStream(target)) {
      return create(rai, is, destination);
    }
  }

  Patch create(@NotNull RandomAccessInput input, @NotNull InputStream target) throws IOException;

  Patch create(
      @NotNull RandomAccessInput input, @NotNull InputStream target, Path persistPatchPath)
      throws IOException;

  /**
   * Writes the patch bytes to output instead of returning a Patch object.
   */
  void createToStream(
      @NotNull RandomAccessInput input, @NotNull InputStream target, OutputStream output)
      throws IOException;
}
