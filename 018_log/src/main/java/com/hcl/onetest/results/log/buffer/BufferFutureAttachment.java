/*
 * Wraps a future attachment so that, once its content arrives, the consumer receives a
 * BufferAttachment carrying this object's handle, which keeps the link to the activity or log
 * entry whose flush state governs the attachment.
 */
package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;
import com.hcl.onetest.results.log.attachment.IFutureAttachment;

import java.util.function.Consumer;

/**
 * The future version of {@link BufferAttachment}.
 */
public class BufferFutureAttachment implements IFutureAttachment, IBufferAttachment {
	
	private final IFutureAttachment attachment;
	private final AttachmentHandle handle;

	@Override
	public IAttachmentContentType getContentType() {
		return attachment.getContentType();
	}

	@Override
	public void setConsumer(Consumer<IAttachment> consumer) {
		// The consumer never sees the raw attachment: each attachment delivered is first wrapped
		// with the same handle.
		attachment.setConsumer(a -> consumer.accept(new BufferAttachment(a, handle)));
	}

	public BufferFutureAttachment(IFutureAttachment attachment, AttachmentHandle handle) {
		this.attachment = attachment;
		this.handle = handle;
	}
}
