package com.hcl.onetest.common.diff;

import com.hcl.onetest.common.diff.model.Patch;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

@FunctionalInterface
public interface PatchApplier {
  /**
   * This is only a best-effort determination as it may not be possible (with streaming inputs for
   * example) to absolutely determine we can apply patch. For example, we don't know until we read a
   * specific offset if that one will be OOB.
   *
   * @param patch
   * @return {@code true} if the input patch can be applied by this applier. Default to {@code true}
   *     if there is at least something to read in the patch.
   */
  default boolean canApply(@NotNull Patch patch) {
    // The stream is opened only to test that one exists and is closed right away, so nothing of
    // the patch is consumed here.
    try (InputStream is = patch.getInputStream()) {
      return is != null;
    } catch (IOException e) {
      // A failure to open or close the patch stream counts as not applicable rather than
      // propagating.
      return false;
    }
  }

  /**
   * Both the input and the buffered output are closed when this returns, even on failure; the
   * output file is created or overwritten by FileUtils.
   */
  default void apply(Patch patch, Path input, Path output) throws IOException, BadPatchException {
    try (RandomAccessInput rai = RandomAccessInput.from(input);
        OutputStream out = IOUtils.buffer(FileUtils.openOutputStream(output.toFile()))) {
      apply(patch, rai, out);
    }
  }

  void apply(Patch diff, RandomAccessInput input, OutputStream output)
      throws IOException, BadPatchException;

  /**
   * By default there is no separate unsafe path: it just delegates to apply, so implementations
   * that add checks to apply must override this to skip them.
   */
  default void applyUnsafe(Patch diff, RandomAccessInput input, OutputStream output)
      throws IOException, BadPatchException {
    apply(diff, input, output);
  }
}
