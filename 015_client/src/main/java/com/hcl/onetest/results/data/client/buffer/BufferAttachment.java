/*
 * Pairs a ready attachment with the AttachmentHandle it belongs to, forwarding content type, size,
 * stream opening and disposal straight to the wrapped attachment.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.log.attachment.IAttachment;
import com.hcl.onetest.results.log.attachment.IAttachmentContentType;

import java.io.InputStream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class BufferAttachment implements IAttachment, IBufferAttachment {

    private final IAttachment attachment;
    /**
     * Exposed through the Lombok getter, while every IAttachment call below passes through to the
     * wrapped attachment unchanged.
     */
    private final AttachmentHandle handle;

    @Override public IAttachmentContentType getContentType() { return attachment.getContentType(); }
    @Override public long getSize() { return attachment.getSize(); }
    @Override public InputStream openInputStream() { return attachment.openInputStream(); }
    @Override public void dispose() { attachment.dispose(); }

}
