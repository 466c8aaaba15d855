package com.hcl.onetest.common.diff.impl.unified;

import com.github.difflib.DiffUtils;
import com.github.difflib.UnifiedDiffUtils;
import com.github.difflib.patch.PatchFailedException;
import com.hcl.onetest.common.diff.PatchApplier;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.UnsupportedPatchTypeException;
import com.hcl.onetest.common.diff.model.Patch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Implementation of {@link PatchApplier} which works with unified-diff patches in plain-text format.
 */
public class UnifiedDiffPatchApplier implements PatchApplier {
  private final Charset charset;

  /**
   * Create a new instance which will use UTF-8 when reading the files.
   */
  public UnifiedDiffPatchApplier() {
    this(StandardCharsets.UTF_8);
  }

  /**
   * @param charset Character set to use to load the patch file and the original file to patch.
   */
  public UnifiedDiffPatchApplier(Charset charset) {
    this.charset = charset;
  }

  @Override
  public void apply(Patch patch,
                    RandomAccessInput input,
                    OutputStream output)
    throws IOException, UnsupportedPatchTypeException {
    com.github.difflib.patch.Patch<String> parsed;
    try (InputStream is = patch.getInputStream()) {
      // The whole patch is read into memory as lines before parsing, so patch size is bounded by
      // heap.
      parsed = UnifiedDiffUtils.parseUnifiedDiff(IOUtils.readLines(is, charset));
    }

    List<String> result;
    try (InputStream is = input.asInputStream()) {

      // The original is also loaded whole; hunks that do not match its lines raise
      // PatchFailedException, rethrown as IOException.
      result = DiffUtils.patch(IOUtils.readLines(is, charset),
                               parsed);
    } catch (PatchFailedException pfe) {
      throw new IOException(pfe);
    }

    // We re-add EOL characters manually to make sure they're the right kind
    Iterator<String> si = result.iterator();
    // Each line, the last one too, ends with the platform separator.
    while (si.hasNext()) {
      String line = si.next();
      IOUtils.write(line, output, charset);
      IOUtils.write(System.lineSeparator(), output, charset);
    }
  }
}
