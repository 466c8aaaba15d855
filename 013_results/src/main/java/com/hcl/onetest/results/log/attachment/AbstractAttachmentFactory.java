package com.hcl.onetest.results.log.attachment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;

/**
 * Wrapping part of the storages: wrapped content is referenced, not copied.
 */
abstract class AbstractAttachmentFactory implements IAttachmentStorage {

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, File file, boolean deleteUponClose) {
        return wrap(contentType, file.toPath(), deleteUponClose);
    }

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, Path path, boolean deleteUponClose) {
        return new Attachments.FileAttachment(contentType, path, deleteUponClose);
    }

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, long size, InputStream inputStream, boolean closeUponEnd) {
        return new Attachments.StreamAttachment(contentType, size, inputStream, closeUponEnd);
    }

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, byte[] data) {
        return wrap(contentType, data, 0, data.length);
    }

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, byte[] data, int offset, int len) {
        return new Attachments.BytesAttachment(contentType, data, offset, len);
    }

    @Override
    public IAttachment wrap(IAttachmentContentType contentType, String data, Charset encoding) {
        return wrap(contentType, data.getBytes(encoding));
    }
}
