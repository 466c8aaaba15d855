/*
 * Checks whether a patch starts with a fixed byte signature, and applies such patches by decoding
 * them against the whole input, which serves as the decoder's dictionary. The patch goes to a
 * streaming decoder chunk by chunk, and the decoded bytes go straight to the caller's output,
 * which is flushed but left open.
 */
package com.hcl.onetest.common.diff.impl.vcdiff;

import com.davidehrmann.vcdiff.VCDiffDecoderBuilder;
import com.davidehrmann.vcdiff.VCDiffStreamingDecoder;
import com.hcl.onetest.common.diff.PatchApplier;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.UnsupportedPatchTypeException;
import com.hcl.onetest.common.diff.model.Patch;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link PatchApplier} for VCDIFF patches.
 */
public final class VCDiffPatchApplier implements PatchApplier {


    private static final VCDiffPatchApplier INSTANCE = new VCDiffPatchApplier();
    private static final Logger LOGGER = LoggerFactory.getLogger(VCDiffPatchApplier.class);

    /**
     * The signature that canApply compares, byte for byte, against the start of the patch.
     */
    private static final byte[] MAGIC_BYTES = new byte[]{(byte) 0xD6, (byte) 0xC3, (byte) 0xC4};
    private static final int BUFFER_SIZE = 65536;

    public static VCDiffPatchApplier instance() {
        return INSTANCE;
    }

    @Override
    public boolean canApply(@NotNull Patch p) {
        // Opens a fresh stream, so the check does not use up data that apply reads later; a patch
        // shorter than the signature, or one that fails to read, returns false instead of
        // throwing.
        try (InputStream is = p.getInputStream()) {
            byte[] read = new byte[MAGIC_BYTES.length];
            int count = IOUtils.read(is, read);
            if (count < MAGIC_BYTES.length) {
                return false;
            }

            return Arrays.equals(MAGIC_BYTES, read);
        } catch (IOException e) {
            LOGGER.error("cannot read signature from patch, name={}, contentType={}", p.name().orElse("<none>"), p.contentType(), e);
            return false;
        }
    }

    @Override
    public void apply(Patch patch,
                      RandomAccessInput input,
                      OutputStream output)
      throws IOException, UnsupportedPatchTypeException {

        VCDiffStreamingDecoder decoder = VCDiffDecoderBuilder.builder().buildStreaming();

        byte[] buffer = new byte[BUFFER_SIZE];

        try (InputStream pis = patch.getInputStream();
             InputStream ds = input.asInputStream()) {
            // The entire input is loaded into memory before decoding starts, so memory use grows
            // with the size of the file being patched.
            ByteBuffer dictionary = ByteBuffer.wrap(IOUtils.toByteArray(ds));
            decoder.startDecoding(dictionary);

            int read;
            while (-1 != (read = pis.read(buffer))) {
                // Only the first read bytes of the buffer are passed, since the last read may be
                // shorter than BUFFER_SIZE.
                decoder.decodeChunk(ByteBuffer.wrap(buffer, 0, read), output);
            }

            decoder.finishDecoding();
        }

        output.flush();
    }
}
