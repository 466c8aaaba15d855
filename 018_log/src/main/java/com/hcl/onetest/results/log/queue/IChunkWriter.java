package com.hcl.onetest.results.log.queue;

import com.hcl.onetest.results.log.attachment.IAttachment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementations of this interface are responsible to send the data that reaches it.
 */
public interface IChunkWriter {

    /**
     * @return Number of bytes written for the header.
     */
    int writeHeader(IAttachmentQueue queue) throws IOException;

    /**
     * Signals the start of the given attachment.
     */
    void writeStartAttachment(IAttachment attachment) throws IOException;

    /**
     * Writes a piece of the attachment data.
     * @return Zero or negative once the attachment has no more data.
     */
    int writeAttachmentPiece(InputStream data) throws IOException;

    /**
     * Finishes the chunk; called once per sendChunk, after every piece.
     */
    void complete() throws IOException;
}
