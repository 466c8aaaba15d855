/*
 * Wraps an attachment whose content arrives later and keeps its AttachmentHandle, so that the
 * attachment eventually delivered carries the same handle.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;
import com.hcl.onetest.results.log.attachment.IFutureAttachment;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BufferFutureAttachment implements IFutureAttachment, IBufferAttachment {

    private final IFutureAttachment attachment;
    private final AttachmentHandle handle;

    @Override public IAttachmentContentType getContentType() { return attachment.getContentType(); }
    @Override public void setConsumer(Consumer<IAttachment> consumer) {
        // The caller's consumer receives a BufferAttachment built around each delivered attachment
        // with this handle, so the handle survives the change from future to ready attachment.
        attachment.setConsumer(a -> consumer.accept(new BufferAttachment(a, handle)));
    }

}
