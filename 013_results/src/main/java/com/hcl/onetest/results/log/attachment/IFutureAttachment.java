package com.hcl.onetest.results.log.attachment;

import java.util.function.Consumer;

/**
 * An attachment whose content is not complete yet.
 */
public interface IFutureAttachment extends IAbstractAttachment {

    /**
     * @param consumer receives the attachment once it is complete (immediately if it already is)
     */
    void setConsumer(Consumer<IAttachment> consumer);
}
