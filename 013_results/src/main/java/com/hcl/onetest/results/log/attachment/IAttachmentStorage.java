package com.hcl.onetest.results.log.attachment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import com.hcl.onetest.results.log.util.IOConsumer;

/**
 * Creates attachments, either wrapping existing content or copying it into the storage so that
 * the caller may release or change the source.
 */
public interface IAttachmentStorage extends IAttachmentFactory, Closeable {

    /** Wraps content as any factory does, but discards copies. */
    IAttachmentStorage VOID = new VoidAttachmentStorage();

    /**
     * A storage keeping the copied attachments in a folder; the folder is created if needed and
     * kept when the storage closes.
     */
    static IAttachmentStorage newPermanentStorage(Path folder) throws IOException {
        return new FolderAttachmentStorage(Files.createDirectories(folder), false);
    }

    /**
     * A storage keeping the copied attachments in a new temporary folder, deleted with the
     * attachments when the storage closes.
     *
     * @param prefix prefix of the folder name
     */
    static IAttachmentStorage newTemporaryStorage(String prefix) throws IOException {
        return new FolderAttachmentStorage(Files.createTempDirectory(prefix), true);
    }

    IAttachment copy(IAttachmentContentType contentType, byte[] data) throws IOException;

    IAttachment copy(IAttachmentContentType contentType, byte[] data, int offset, int len) throws IOException;

    /**
     * @param closeUponEnd close the stream once it has been read
     */
    IAttachment copy(IAttachmentContentType contentType, InputStream inputStream, boolean closeUponEnd) throws IOException;

    /**
     * Copy {@code length} bytes of the stream.
     */
    IAttachment copy(IAttachmentContentType contentType, InputStream inputStream, long length) throws IOException;

    IAttachment copy(IAttachmentContentType contentType, File file) throws IOException;

    IAttachment copy(IAttachmentContentType contentType, Path path) throws IOException;

    /**
     * @param writer writes the content
     */
    IAttachment copy(IAttachmentContentType contentType, IOConsumer<OutputStream> writer) throws IOException;

    IAttachment copy(IAttachmentContentType contentType, String data, Charset encoding) throws IOException;

    ISequentialAttachmentBuilder newSequentialBuilder(IAttachmentContentType contentType) throws IOException;

    default IAttachment copy(byte[] data) throws IOException {
        return copy(IAttachmentContentType.IMPLICIT, data);
    }

    default IAttachment copy(InputStream inputStream, boolean closeUponEnd) throws IOException {
        return copy(IAttachmentContentType.IMPLICIT, inputStream, closeUponEnd);
    }

    default IAttachment copy(File file) throws IOException {
        return copy(IAttachmentContentType.IMPLICIT, file);
    }

    default IAttachment copy(Path path) throws IOException {
        return copy(IAttachmentContentType.IMPLICIT, path);
    }

    default IAttachment copy(String data, Charset encoding) throws IOException {
        return copy(IAttachmentContentType.IMPLICIT, data, encoding);
    }
}
