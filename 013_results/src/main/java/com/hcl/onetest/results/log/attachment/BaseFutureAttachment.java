package com.hcl.onetest.results.log.attachment;

import java.util.function.Consumer;

/**
 * Base of future attachments: hands the attachment to the consumer once both are known.
 */
public abstract class BaseFutureAttachment implements IFutureAttachment {

    private IAttachment attachment;
    private Consumer<IAttachment> consumer;

    @Override
    public synchronized void setConsumer(Consumer<IAttachment> consumer) {
        if (attachment != null) {
            consumer.accept(attachment);
        } else {
            this.consumer = consumer;
        }
    }

    /**
     * Complete this future.
     *
     * @return the attachment
     */
    protected synchronized IAttachment setAttachment(IAttachment attachment) {
        this.attachment = attachment;
        if (consumer != null) {
            consumer.accept(attachment);
            consumer = null;
        }
        return attachment;
    }
}
