/*
 * Wraps any attachment with its AttachmentHandle and picks the wrapper by type: an IAttachment
 * becomes a BufferAttachment, and anything else is cast to IFutureAttachment and becomes a
 * BufferFutureAttachment, the cast throwing ClassCastException for any other kind.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.attachment.IFutureAttachment;

public interface IBufferAttachment extends IAbstractAttachment {

    static IBufferAttachment create(IAbstractAttachment attachment, AttachmentHandle handle) {
        if (attachment instanceof IAttachment)
            return new BufferAttachment((IAttachment)attachment, handle);
        return new BufferFutureAttachment((IFutureAttachment)attachment, handle);
    }
}
