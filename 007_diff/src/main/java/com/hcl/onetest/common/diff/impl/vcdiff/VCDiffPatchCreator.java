/*
 * Builds a VCDIFF patch by loading the whole source into memory as the encoder's dictionary, then
 * streaming the target through the encoder in one-megabyte chunks into a buffered view of the
 * caller's output.
 */
package com.hcl.onetest.common.diff.impl.vcdiff;

import com.davidehrmann.vcdiff.VCDiffEncoderBuilder;
import com.davidehrmann.vcdiff.VCDiffStreamingEncoder;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.impl.AbstractPatchCreator;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class VCDiffPatchCreator extends AbstractPatchCreator {
  public static final String CONTENT_TYPE = "application/x-vcdiff";
  private static final VCDiffPatchCreator INSTANCE = new VCDiffPatchCreator();
  private static final int CHUNK_SIZE = 1024 * 1024;

  private VCDiffPatchCreator() {
    super(CONTENT_TYPE);
  }

  @NotNull
  public static final VCDiffPatchCreator instance() {
    return INSTANCE;
  }

  @Override
  public void createToStream(@NotNull RandomAccessInput source,
                             @NotNull InputStream target, OutputStream output)
    throws IOException {
    VCDiffStreamingEncoder<OutputStream> encoder = null;
    // The source stream is closed as soon as its bytes are handed to the builder.
    try (InputStream ss = source.asInputStream()) {
      encoder = VCDiffEncoderBuilder.builder()
        .withDictionary(IOUtils.toByteArray(ss))
        .buildStreaming();
    }

    byte[] chunk = new byte[CHUNK_SIZE];
    // Closing this wrapper at the end also closes the caller's output stream; the target stream is
    // read to its end but left open.
    try (OutputStream os = IOUtils.buffer(output)) {

      encoder.startEncoding(os);

      int read;
      while (-1 != (read = target.read(chunk))) {
        encoder.encodeChunk(chunk, 0, read, os);
      }

      encoder.finishEncoding(os);
      os.flush();
    }
  }
}
