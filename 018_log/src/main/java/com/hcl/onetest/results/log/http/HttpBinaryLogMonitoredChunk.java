/*
 * Chunk variant that, after each attachment is registered, sets the attachment's consumer to
 * report that attachment's size and this chunk to the listener.
 */
package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.buffer.AttachmentHandle;

import java.io.ByteArrayOutputStream;

/**
 * Chunk that monitors attachment consumption.
 */
class HttpBinaryLogMonitoredChunk
    extends HttpBinaryLogChunk
{
    protected HttpBinaryLogMonitoredChunk( ByteArrayOutputStream buffer, IChunkAttachmentListener attachmentListener ) {
        super( buffer );
        this.attachmentListener = attachmentListener;
    }

    @Override
    protected void addAttachment( AttachmentHandle handle, IAbstractAttachment attachment ) {
        super.addAttachment( handle, attachment );
        // The callback receives the added attachment and passes its getSize() on as the byte
        // count.
        attachment.setConsumer( added -> attachmentListener.chunkAttachmentAdded( added.getSize(), this ) );
    }

    private final IChunkAttachmentListener attachmentListener;
}
