/*
 * Builds GDIFF patches tagged application/x-gdiff, using the com.nothome.delta Delta algorithm
 * with the configured chunk size. createToStream reads the source through a SeekableAdapter and
 * compares it with the target stream. GDiffWriter encodes the result into the caller's output
 * through a 32 KiB buffer.
 */
package com.hcl.onetest.common.diff.impl.gdiff;

import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.impl.AbstractPatchCreator;
import com.nothome.delta.Delta;
import com.nothome.delta.DiffWriter;
import com.nothome.delta.GDiffWriter;

import jakarta.validation.constraints.NotNull;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

/**
 * Creates GDiff patches.
 */
public class GDiffPatchCreator extends AbstractPatchCreator {

    public static final String CONTENT_TYPE = "application/x-gdiff";

    public static final int DEFAULT_CHUNK_SIZE = 4096;

    /**
     * Chunk size used in algorithm.
     */
    private final int chunkSize;

    /**
     * Uses {@link #DEFAULT_CHUNK_SIZE}.
     */
    public GDiffPatchCreator() {

        this(DEFAULT_CHUNK_SIZE);
    }

    /**
     * @param chunkSize {@link #chunkSize}.
     */
    public GDiffPatchCreator(int chunkSize) {

        super(CONTENT_TYPE);

        if (chunkSize < 1) {
            throw new IllegalArgumentException("Chunk size must be >= 1");
        }

        this.chunkSize = chunkSize;
    }

    @Override
    public void createToStream(@NotNull RandomAccessInput source, @NotNull InputStream target, OutputStream output)
            throws IOException {

        Objects.requireNonNull(source, "cannot create patch from null source");
        Objects.requireNonNull(target, "cannot create patch from null target");

        // Delta reads the source through the adapter's seek and read calls, so a closed source is
        // rejected up front.
        if (source.isClosed()) {
            throw new IllegalArgumentException("Cannot create patch from closed input");
        }

        Delta delta = new Delta();
        delta.setChunkSize(chunkSize);

        // Wrapping in NoClosingOutputStream means a close on the writer chain never reaches
        // output, so the caller keeps ownership of it.
        OutputStream os = new NoClosingOutputStream(IOUtils.buffer(output, 32 * 1024));
        DataOutputStream dos = new DataOutputStream(os);
        DiffWriter diffWriter = new GDiffWriter(dos);

        delta.compute(new SeekableAdapter(source), target, diffWriter);

        // Because close is a no-op, this flush is what pushes the 32 KiB buffer into output;
        // without it the tail of the patch could stay in the buffer.
        os.flush();
    }

    private static final class NoClosingOutputStream extends FilterOutputStream {

        public NoClosingOutputStream(OutputStream out) {

            super(out);
        }

        @Override
        public void close() throws IOException {}
    }
}
