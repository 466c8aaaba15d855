/*
 * Callback type through which producers hand lists of attachments to a queue, as AttachmentQueue
 * does.
 */
package com.hcl.onetest.results.data.client.queue;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;

import java.util.List;

@FunctionalInterface
public interface IAttachmentQueue {
	
	void addAttachments(List<? extends IAbstractAttachment> atts);
	
}
