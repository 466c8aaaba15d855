package com.hcl.onetest.results.log.attachment;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.hcl.onetest.results.log.util.IOSupplier;

import lombok.experimental.UtilityClass;

/**
 * File helpers of the attachment implementations.
 */
@UtilityClass
class AttachmentUtil {

    /**
     * @throws UncheckedIOException naming the file if it can not be opened
     */
    static <T> T safeOpen(IOSupplier<T> opener, Path file) {
        try {
            return opener.get();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot open attachment file " + file, e);
        }
    }

    static void safeClose(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing more can be done with it
        }
    }

    static void safeDelete(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            // Left behind
        }
    }
}
