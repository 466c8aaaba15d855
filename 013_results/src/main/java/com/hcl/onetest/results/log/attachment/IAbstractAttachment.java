package com.hcl.onetest.results.log.attachment;

import java.util.function.Consumer;

/**
 * A value of an attachment property: an attachment, or an attachment still being built.
 */
public interface IAbstractAttachment {

    /**
     * @return the content type; by default implicit, i.e. given by the property type
     */
    default IAttachmentContentType getContentType() {
        return IAttachmentContentType.IMPLICIT;
    }

    /**
     * @param consumer receives the attachment once its content is complete (immediately if it
     *            already is)
     */
    void setConsumer(Consumer<IAttachment> consumer);
}
