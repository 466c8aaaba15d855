package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;

import java.io.InputStream;

/**
 * An attachment whose handle is associated with an activity or log entry. The flush state of that entry determines
 * when it is possible to assign the attachment index.
 * 
 * @see AttachmentHandle
 *
 */
public class BufferAttachment implements IAttachment, IBufferAttachment {
	
	private final IAttachment attachment;
	private final AttachmentHandle handle;

	@Override
	public IAttachmentContentType getContentType() {
		return attachment.getContentType();
	}

	@Override
	public long getSize() {
		return attachment.getSize();
	}

	@Override
	public InputStream getInputStream() {
		return attachment.getInputStream();
	}

	@Override
	public void dispose() {
		// Disposal goes to the wrapped attachment; this wrapper holds no resources of its own.
		attachment.dispose();
	}

	/**
	 * The handle travels with the attachment so a later stage can tell when the anchor is flushed.
	 */
	public BufferAttachment(IAttachment attachment, AttachmentHandle handle) {
		this.attachment = attachment;
		this.handle = handle;
	}

	public IAttachment getAttachment() {
		return attachment;
	}

	public AttachmentHandle getHandle() {
		return handle;
	}
}
