package com.hcl.onetest.results.log.attachment;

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
}
