/*
 * Chooses the buffer wrapper that matches the attachment's kind and gives it the supplied handle.
 */
package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.attachment.IFutureAttachment;

public interface IBufferAttachment extends IAbstractAttachment {
	public static IBufferAttachment create(IAbstractAttachment attachment, AttachmentHandle handle) {
		// Anything that is not an IAttachment is cast to IFutureAttachment, so any other subtype
		// fails with a ClassCastException.
		if (attachment instanceof IAttachment) {
			return new BufferAttachment((IAttachment) attachment, handle);
		} else {
			return new BufferFutureAttachment((IFutureAttachment) attachment, handle);
		}
	}
}
