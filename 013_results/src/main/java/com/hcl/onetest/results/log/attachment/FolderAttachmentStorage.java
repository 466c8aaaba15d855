package com.hcl.onetest.results.log.attachment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import com.hcl.onetest.results.log.util.IOConsumer;
import com.hcl.onetest.results.log.util.IOUtil;

/**
 * Storage copying attachments into files of a folder. A temporary storage deletes each file when
 * its attachment is disposed, and the folder when it closes.
 */
class FolderAttachmentStorage extends AbstractAttachmentFactory {

    private final Path folder;
    private final boolean temporary;

    FolderAttachmentStorage(Path folder, boolean temporary) {
        this.folder = folder;
        this.temporary = temporary;
    }

    private Path newFile() throws IOException {
        return Files.createTempFile(folder, "attachment", ".bin");
    }

    private IAttachment write(IAttachmentContentType contentType, IOConsumer<OutputStream> writer) throws IOException {
        final Path file = newFile();
        try (OutputStream os = Files.newOutputStream(file)) {
            writer.accept(os);
        } catch (IOException | RuntimeException e) {
            AttachmentUtil.safeDelete(file);
            throw e;
        }
        return new Attachments.FileAttachment(contentType, file, temporary);
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, byte[] data) throws IOException {
        return write(contentType, os -> os.write(data));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, byte[] data, int offset, int len) throws IOException {
        return write(contentType, os -> os.write(data, offset, len));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, InputStream inputStream, boolean closeUponEnd) throws IOException {
        try {
            return write(contentType, os -> IOUtil.copy(inputStream, os));
        } finally {
            if (closeUponEnd) {
                inputStream.close();
            }
        }
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, InputStream inputStream, long length) throws IOException {
        return write(contentType, os -> IOUtil.copy(inputStream, os, length));
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, File file) throws IOException {
        return copy(contentType, file.toPath());
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, Path path) throws IOException {
        final Path file = newFile();
        Files.copy(path, file, StandardCopyOption.REPLACE_EXISTING);
        return new Attachments.FileAttachment(contentType, file, temporary);
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, IOConsumer<OutputStream> writer) throws IOException {
        return write(contentType, writer);
    }

    @Override
    public IAttachment copy(IAttachmentContentType contentType, String data, Charset encoding) throws IOException {
        return copy(contentType, data.getBytes(encoding));
    }

    @Override
    public ISequentialAttachmentBuilder newSequentialBuilder(IAttachmentContentType contentType) throws IOException {
        return new SequentialAttachmentBuilder(newFile()) {
            @Override
            public IAttachmentContentType getContentType() {
                return contentType;
            }

            @Override
            protected IAttachment createAttachment(Path file) {
                return new Attachments.FileAttachment(contentType, file, temporary);
            }
        };
    }

    @Override
    public void close() throws IOException {
        if (temporary && Files.exists(folder)) {
            try (Stream<Path> files = Files.walk(folder)) {
                files.sorted(Comparator.reverseOrder()).forEach(AttachmentUtil::safeDelete);
            }
        }
    }
}
