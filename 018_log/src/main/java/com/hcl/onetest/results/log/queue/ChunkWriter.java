package com.hcl.onetest.results.log.queue;

import com.hcl.onetest.results.log.attachment.IAttachment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a chunk made of a header and attachment content.
 *
 */
public interface ChunkWriter {

    /**
     * @return The number of bytes written
     */
    int writeHeader() throws IOException;

    /**
     * Must precede writeAttachmentPiece calls for that attachment.
     */
    void writeStartAttachment(final IAttachment attachment) throws IOException;

    /**
     * Writes a piece of attachment content and returns the number of bytes actually written.
     * @param content The stream to read the content from
     * @return The number of bytes written
     * @throws IOException If writing fails
     */
    int writeAttachmentPiece(final InputStream content) throws IOException;

    /**
     * Finishes the chunk after its header and any attachment pieces.
     */
    void complete() throws IOException;
}
