/*
 * Single-method entry through which lists of attachments are handed to a queue.
 */
package com.hcl.onetest.results.log.queue;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;

import java.util.List;

@FunctionalInterface
public interface IAttachmentQueue {
    void addAttachments(List<? extends IAbstractAttachment> attachments);
}
