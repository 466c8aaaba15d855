package com.hcl.onetest.results.log.attachment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;

/**
 * Creates attachments that wrap existing content, without copying it.
 */
public interface IAttachmentFactory {

    /**
     * @param deleteUponClose delete the file once the attachment is consumed
     */
    IAttachment wrap(IAttachmentContentType contentType, File file, boolean deleteUponClose);

    /**
     * @param deleteUponClose delete the file once the attachment is consumed
     */
    IAttachment wrap(IAttachmentContentType contentType, Path path, boolean deleteUponClose);

    /**
     * @param size the number of bytes the stream provides
     * @param closeUponEnd close the stream once the attachment is consumed
     */
    IAttachment wrap(IAttachmentContentType contentType, long size, InputStream inputStream, boolean closeUponEnd);

    IAttachment wrap(IAttachmentContentType contentType, byte[] data);

    IAttachment wrap(IAttachmentContentType contentType, byte[] data, int offset, int len);

    IAttachment wrap(IAttachmentContentType contentType, String data, Charset encoding);

    default IAttachment wrap(File file, boolean deleteUponClose) {
        return wrap(IAttachmentContentType.IMPLICIT, file, deleteUponClose);
    }

    default IAttachment wrap(Path path, boolean deleteUponClose) {
        return wrap(IAttachmentContentType.IMPLICIT, path, deleteUponClose);
    }

    default IAttachment wrap(byte[] data) {
        return wrap(IAttachmentContentType.IMPLICIT, data);
    }

    default IAttachment wrap(String data, Charset encoding) {
        return wrap(IAttachmentContentType.IMPLICIT, data, encoding);
    }
}
