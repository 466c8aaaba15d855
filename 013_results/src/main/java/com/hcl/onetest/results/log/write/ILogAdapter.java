package com.hcl.onetest.results.log.write;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;

/**
 * Wraps a log (and the parts that come with it) to change its behaviour.
 */
public interface ILogAdapter {

    ILog adapt(ILog log);

    IDistributedLog adapt(IDistributedLog log);

    /**
     * @param attachmentStorage the storage of the adapted client
     * @param adaptedLog the log returned by this adapter
     * @return the storage to use with the adapted log; by default the same storage
     */
    default IAttachmentStorage adapt(IAttachmentStorage attachmentStorage, ILog adaptedLog) {
        return attachmentStorage;
    }

    /**
     * @param flushableCloseable the flush/close control of the adapted client
     * @param adaptedLog the log returned by this adapter
     * @return the control to use with the adapted log; by default the same control
     */
    default IFlushableCloseable adapt(IFlushableCloseable flushableCloseable, ILog adaptedLog) {
        return flushableCloseable;
    }
}
