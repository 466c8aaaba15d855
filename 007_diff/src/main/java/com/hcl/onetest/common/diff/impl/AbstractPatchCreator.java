/*
 * Supplies both create variants of PatchCreator on top of one abstract step, createToStream, which
 * subclasses implement to write patch bytes for a source and target. One variant collects those
 * bytes in memory and wraps them as a MemoryPatch with no name. The other writes them to a file
 * and returns a FilePatch for that path. Both tag the patch with the content type fixed at
 * construction.
 */
package com.hcl.onetest.common.diff.impl;

import com.hcl.onetest.common.diff.PatchCreator;
import com.hcl.onetest.common.diff.RandomAccessInput;
import com.hcl.onetest.common.diff.model.FilePatch;
import com.hcl.onetest.common.diff.model.MemoryPatch;
import com.hcl.onetest.common.diff.model.Patch;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Encapsulates boilerplate code for implementation of a {@link com.hcl.onetest.common.diff.PatchCreator}.
 */
public abstract class AbstractPatchCreator implements PatchCreator {

    private final String contentType;

    protected AbstractPatchCreator(String contentType) {

        // Whitespace-only values are rejected too, since trim() leaves them empty.
        if (contentType == null || contentType.trim().isEmpty()) {
            throw new IllegalArgumentException("content type must not be null/blank");
        }
        this.contentType = contentType;
    }

    @Override
    public Patch create(@NotNull RandomAccessInput source, @NotNull InputStream target) throws IOException {

        // Starts at 64 KiB and grows as needed; backingArray() hands over the internal array
        // without a copy, so os.size() is passed as the length to leave out unused capacity.
        NoCopyByteArrayOutputStream os = new NoCopyByteArrayOutputStream(64 * 1024);
        createToStream(source, target, os);
        return new MemoryPatch(null, contentType, os.backingArray(), 0, os.size()); // and we don't close this because it
                                                                                    // would be a no-op
    }

    @Override
    public Patch create(@NotNull RandomAccessInput source, @NotNull InputStream target, Path dest) throws IOException {

        // The try block closes, and so flushes, the buffered stream before the FilePatch is built,
        // so the file is complete when it is returned.
        try (OutputStream os = IOUtils.buffer(FileUtils.openOutputStream(dest.toFile()))) {
            createToStream(source, target, os);
        }

        return new FilePatch(dest, contentType);
    }

}
