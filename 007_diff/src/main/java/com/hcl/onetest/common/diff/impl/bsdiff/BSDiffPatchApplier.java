/*
 * Recognises and applies bsdiff patches through the jbsdiff library and is exposed as a shared
 * instance. canApply opens the patch once to compare its first eight bytes with the BSDIFF40
 * signature. apply opens it again and loads the whole patch and the whole old input into memory
 * before patching into the caller's stream.
 */
package com.hcl.onetest.common.diff.impl.bsdiff;

import com.hcl.onetest.common.diff.PatchApplier;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.UnsupportedPatchTypeException;
import com.hcl.onetest.common.diff.model.Patch;

import io.sigpipe.jbsdiff.InvalidHeaderException;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies bsdiff patches.
 */
public class BSDiffPatchApplier implements PatchApplier {

    private static final Logger LOGGER = LoggerFactory.getLogger(BSDiffPatchApplier.class);

    private static final BSDiffPatchApplier INSTANCE = new BSDiffPatchApplier();
    private static final byte[] MAGIC_BYTES = "BSDIFF40".getBytes(StandardCharsets.US_ASCII);

    public static final BSDiffPatchApplier instance() {

        return INSTANCE;
    }

    @Override
    public boolean canApply(@NotNull Patch patch) {

        byte[] signature = new byte[MAGIC_BYTES.length];
        int read;
        // A read failure is logged and reported as not applicable rather than thrown.
        try (InputStream is = IOUtils.buffer(patch.getInputStream())) {
            read = is.read(signature);
        } catch (IOException e) {
            LOGGER.error("cannot read signature from patch, name={}, contentType={}",
                    patch.name().orElse("<none>"),
                    patch.contentType(),
                    e);
            return false;
        }
        // An empty patch, or one shorter than the signature, yields fewer than eight bytes (or -1)
        // and is rejected here.
        if (read != MAGIC_BYTES.length) {
            return false;
        }
        return Arrays.equals(MAGIC_BYTES, signature);
    }

    @Override
    public void apply(Patch patch, RandomAccessInput input, OutputStream output)
            throws IOException, UnsupportedPatchTypeException {

        byte[] patchBytes;
        try (InputStream is = patch.getInputStream()) {
            patchBytes = IOUtils.toByteArray(is);
        }
        byte[] oldBytes;
        try (InputStream is = input.asInputStream()) {
            oldBytes = IOUtils.toByteArray(is);
        }

        // The buffered wrapper is flushed but not closed, so the buffered bytes reach output and
        // the caller's stream stays open.
        OutputStream out = IOUtils.buffer(output);
        try {
            io.sigpipe.jbsdiff.Patch.patch(oldBytes, patchBytes, out);
        } catch (CompressorException | InvalidHeaderException e) {
            // Library compression and header errors are wrapped so they surface to callers as
            // IOException.
            throw new IOException(e);
        }
        out.flush();
    }
}
