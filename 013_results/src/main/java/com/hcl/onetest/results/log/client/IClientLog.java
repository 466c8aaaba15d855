package com.hcl.onetest.results.log.client;

import com.hcl.onetest.results.log.attachment.IAttachmentFactory;
import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.write.ILog;

/**
 * Objects implementing this interface can be used within an execution context.
 */
public interface IClientLog extends ILog {

    /**
     * @return The underlying log, used to write log events
     */
    ILog getUnderlyingLog();

    /**
     * @return The storage configured in this context, used to save attachments
     */
    IAttachmentStorage getAttachmentStorage();

    /**
     * @return The factory used to create new attachments
     */
    default IAttachmentFactory getAttachmentFactory() {
        // Storage doubles as the factory by default, so overriding only storage changes both.
        return getAttachmentStorage();
    }

}
