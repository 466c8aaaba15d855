package com.hcl.onetest.results.log.attachment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;

import com.hcl.onetest.results.log.util.IOConsumer;

/**
 * Storage that keeps nothing: copies give empty attachments.
 */
class VoidAttachmentStorage extends AbstractAttachmentFactory {

    @Override
    public IAttachment copy(IAttachmentContentType contentType, byte[] data) {
        return Attachments.EMPTY;
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, byte[] data, int offset, int len) {
        return Attachments.EMPTY;
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, InputStream inputStream, boolean closeUponEnd) {
        if (closeUponEnd) {
            AttachmentUtil.safeClose(inputStream);
        }
        return Attachments.EMPTY;
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, InputStream inputStream, long length) {
        return Attachments.EMPTY;
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, File file) {
        return Attachments.EMPTY;
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, Path path) {
        return Attachments.EMPTY;
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, IOConsumer<OutputStream> writer) {
        return Attachments.EMPTY;
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, String data, Charset encoding) {
        return Attachments.EMPTY;
    }

    @Override
    public ISequentialAttachmentBuilder newSequentialBuilder(IAttachmentContentType contentType) {
        return new VoidSequentialBuilder();
    }

    @Override
    public void close() {
        // Nothing held
    }

    private static class VoidSequentialBuilder extends BaseFutureAttachment implements ISequentialAttachmentBuilder {
        @Override
        public OutputStream startSegment() {
            return OutputStream.nullOutputStream();
        }

        @Override
        public void addSegment(InputStream inputStream) {
            // Discarded
        }

        @Override
        public void addSegment(InputStream inputStream, long length) {
            // Discarded
        }

        @Override
        public void addSegment(byte[] data) {
            // Discarded
        }

        @Override
        public void addSegment(byte[] data, int offset, int length) {
            // Discarded
        }

        @Override
        public IAttachment complete() {
            return setAttachment(Attachments.EMPTY);
        }

        @Override
        public void cancel() {
            // Nothing to cancel
        }
    }
}
