/*
 * A chunk variant that reports attachment sizes to a listener. Each attachment added through
 * addAttachment gets a consumer that, when invoked, passes the attachment's size and this chunk to
 * the listener.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.data.client.buffer.AttachmentHandle;
import com.hcl.onetest.results.log.attachment.IAbstractAttachment;

import java.io.ByteArrayOutputStream;

class BinaryLogMonitoredChunk extends BinaryLogChunk {
    
    private final IChunkAttachmentListener attachmentListener;

    protected BinaryLogMonitoredChunk(ByteArrayOutputStream buffer, IChunkAttachmentListener attachmentListener) {
        super(buffer);
        this.attachmentListener = attachmentListener;
    }
    
    @Override
    protected void addAttachment(AttachmentHandle handle, IAbstractAttachment attachment) {
        super.addAttachment(handle, attachment);
        // Passing this lets the listener tell whether the report comes from the chunk it is still
        // filling.
        attachment.setConsumer(added -> attachmentListener.chunkAttachmentAdded(added.getSize(), this));
    }

}
