/*
 * Produces bsdiff patches through the jbsdiff library, reached via a shared instance that tags
 * patches as application/x-bsdiff. The source is read to its end through a stream that is then
 * closed. The target is read fully but left open, and both byte arrays are diffed into a buffered
 * view of the output.
 */
package com.hcl.onetest.common.diff.impl.bsdiff;

import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.impl.AbstractPatchCreator;

import io.sigpipe.jbsdiff.Diff;
import io.sigpipe.jbsdiff.InvalidHeaderException;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.io.IOUtils;

public class BSDiffPatchCreator extends AbstractPatchCreator {

    public static final String CONTENT_TYPE = "application/x-bsdiff";

    private static final BSDiffPatchCreator INSTANCE = new BSDiffPatchCreator();

    /**
     * Use {@link #instance()} instead.
     */
    private BSDiffPatchCreator() {

        super(CONTENT_TYPE);
    }

    public static final BSDiffPatchCreator instance() {

        return INSTANCE;
    }

    @Override
    public void createToStream(@NotNull RandomAccessInput source, @NotNull InputStream target,
            OutputStream output) throws IOException {

        byte[] sourceBytes;
        try (InputStream is = source.asInputStream()) {
            sourceBytes = IOUtils.toByteArray(is);
        }
        byte[] targetBytes = IOUtils.toByteArray(target);
        OutputStream out = IOUtils.buffer(output);
        try {
            Diff.diff(sourceBytes, targetBytes, out);
        } catch (CompressorException | InvalidHeaderException e) {
            throw new IOException(e);
        }
        // Flushing without closing pushes the buffered patch bytes into output and leaves it open
        // for the caller, which for file patches is AbstractPatchCreator's try block.
        out.flush();
    }

}
