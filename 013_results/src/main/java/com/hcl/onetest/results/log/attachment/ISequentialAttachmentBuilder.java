package com.hcl.onetest.results.log.attachment;

/**
 * An attachment built segment after segment; it may be logged before it is complete.
 */
public interface ISequentialAttachmentBuilder extends ISequentialContentBuilder, IFutureAttachment {
}
