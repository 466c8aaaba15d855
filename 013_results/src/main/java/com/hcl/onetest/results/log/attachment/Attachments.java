package com.hcl.onetest.results.log.attachment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.RequiredArgsConstructor;

/**
 * Attachment implementations over bytes, files and streams.
 */
final class Attachments {

    private Attachments() {
    }

    static final IAttachment EMPTY = new BytesAttachment(IAttachmentContentType.IMPLICIT, new byte[0], 0, 0);

    @RequiredArgsConstructor
    static final class BytesAttachment implements IAttachment {
        private final IAttachmentContentType contentType;
        private final byte[] data;
        private final int offset;
        private final int length;

        @Override
        public IAttachmentContentType getContentType() {
            return contentType;
        }

        @Override
        public InputStream openInputStream() {
            return new ByteArrayInputStream(data, offset, length);
        }

        @Override
        public long getSize() {
            return length;
        }

        @Override
        public void dispose() {
            // Nothing held
        }
    }

    @RequiredArgsConstructor
    static final class FileAttachment implements IAttachment {
        private final IAttachmentContentType contentType;
        private final Path file;
        private final boolean deleteUponDispose;
        private InputStream inputStream;

        @Override
        public IAttachmentContentType getContentType() {
            return contentType;
        }

        @Override
        public synchronized InputStream openInputStream() {
            if (inputStream == null) {
                inputStream = AttachmentUtil.safeOpen(() -> Files.newInputStream(file), file);
            }
            return inputStream;
        }

        @Override
        public long getSize() {
            try {
                return Files.size(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public synchronized void dispose() {
            if (inputStream != null) {
                AttachmentUtil.safeClose(inputStream);
            }
            if (deleteUponDispose) {
                AttachmentUtil.safeDelete(file);
            }
        }

        @Override
        public String toString() {
            return file.toString();
        }
    }

    @RequiredArgsConstructor
    static final class StreamAttachment implements IAttachment {
        private final IAttachmentContentType contentType;
        private final long size;
        private final InputStream inputStream;
        private final boolean closeUponEnd;

        @Override
        public IAttachmentContentType getContentType() {
            return contentType;
        }

        @Override
        public InputStream openInputStream() {
            return inputStream;
        }

        @Override
        public long getSize() {
            return size;
        }

        @Override
        public void dispose() {
            if (closeUponEnd) {
                AttachmentUtil.safeClose(inputStream);
            }
        }
    }
}
