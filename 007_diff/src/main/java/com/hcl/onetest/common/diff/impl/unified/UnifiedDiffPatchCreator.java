package com.hcl.onetest.common.diff.impl.unified;

import com.github.difflib.DiffUtils;
import com.github.difflib.UnifiedDiffUtils;
import com.github.difflib.algorithm.DiffException;
import com.github.difflib.patch.Patch;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.impl.AbstractPatchCreator;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class UnifiedDiffPatchCreator extends AbstractPatchCreator {
  public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
  public static final String STANDARD_CONTENT_TYPE = "text/plain";
  public static final String ALTERNATE_CONTENT_TYPE = "text/x-unix-patch";
  public static final String ANONYMOUS_SOURCE_NAME = "a";
  public static final String ANONYMOUS_TARGET_NAME = "b";
  /**
   * Number of unchanged lines kept around each hunk; larger values make patches bigger but more
   * tolerant when applied.
   */
  public static final int DEFAULT_CONTEXT_SIZE = 4;

  private final Charset charset;
  private final int contextSize;

  // We don't allow the specification of the source/target names

  /**
   * Create a new instance which will use UTF-8 when reading the files, and {@link #STANDARD_CONTENT_TYPE} for the patch
   * file.
   */
  public UnifiedDiffPatchCreator() {
    this(STANDARD_CONTENT_TYPE, DEFAULT_CHARSET, DEFAULT_CONTEXT_SIZE);
  }

  /**
   * @param contentType content type of the created patch
   * @param charset Character set to use to load the patch file and the original file to patch.
   * @param contextSize number of context lines around each change
   */
  public UnifiedDiffPatchCreator(String contentType,
                                 Charset charset,
                                 int contextSize) {
    super(contentType);

    this.charset = charset;
    this.contextSize = contextSize;
  }

  @Override
  public void createToStream(@NotNull RandomAccessInput source, @NotNull InputStream target, OutputStream out) throws IOException {
    // The source stream is not closed here; the caller's RandomAccessInput owns it.
    List<String> original = IOUtils.readLines(source.asInputStream(), this.charset);
    List<String> revised = IOUtils.readLines(target, this.charset);

    Patch<String> patch;
    try {
      // Both inputs are held fully in memory as lines; the diff is line based, so line-ending
      // differences alone do not show as changes.
      patch = DiffUtils.diff(original, revised);
    } catch (DiffException de) {
      throw new IOException(de);
    }

    // Fixed names "a" and "b" are written as the file headers, so the patch carries no real paths.
    List<String> udLines = UnifiedDiffUtils.generateUnifiedDiff(ANONYMOUS_SOURCE_NAME,
                                                                ANONYMOUS_TARGET_NAME,
                                                                original,
                                                                patch,
                                                                this.contextSize);
    // A null separator makes commons-io use the platform line separator, so the patch text differs
    // between systems.
    IOUtils.writeLines(udLines,
                       null,
                       out,
                       this.charset);
  }
}
