package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.buffer.IBufferAttachment;

import java.util.List;

/**
 * Receives the attachments registered for upload.
 *
 */
@FunctionalInterface
public interface IAttachmentRegistration {
    /**
     * Registers the given buffer attachments.
     * @param uploads The attachments to register
     */
    void register(List<IBufferAttachment> uploads);
}
