/*
 * Client log whose writing behaviour comes from NullLog, whose close does nothing, and whose
 * accessors return the shared no-op instances.
 */
package com.hcl.onetest.results.log.client;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.impl.NullLog;

/**
 * Implementation of {@link IClientLog} that basically does nothing.
 */
public class NullClientLog extends NullLog implements IClientLog {

    public static final NullClientLog INSTANCE = new NullClientLog();

    @Override
    public void close() {
        // Nothing to do
    }


    @Override
    public ILog getUnderlyingLog() {
        return NullLog.INSTANCE;
    }

    @Override
    public IAttachmentStorage getAttachmentStorage() {
        // Callers get the VOID storage instead of null, so they can use it without a null check.
        return IAttachmentStorage.VOID;
    }

}
