package com.hcl.onetest.results.log.attachment;

import java.io.InputStream;
import java.util.function.Consumer;

/**
 * An attachment whose content is available.
 */
public interface IAttachment extends IAbstractAttachment {

    /**
     * @return the stream of the content
     */
    InputStream openInputStream();

    /**
     * @return the size of the content in bytes
     */
    long getSize();

    /**
     * Release the resources of the attachment once it has been consumed.
     */
    void dispose();

    /**
     * The content is available: the consumer receives this attachment at once.
     */
    @Override
    default void setConsumer(Consumer<IAttachment> consumer) {
        consumer.accept(this);
    }
}
