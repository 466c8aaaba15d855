package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * Base of a distributed log that buffers what it writes: handles get their IDs and indexes when
 * the buffer is flushed.
 */
public abstract class BufferedDistributed extends BufferedPersistent implements IDistributedLog, IFlushableCloseable {

    /**
     * Sends what is buffered; handles written so far get their IDs.
     */
    @Override
    public abstract void flush();

    /**
     * The ID of a shared activity is assigned when its sharing is flushed, so an unflushed handle
     * is flushed first.
     */
    @Override
    public String getId(ISharedActivityHandle activity) {
        if (!activity.isFlushed()) {
            flush();
        }
        return getId((IActivityHandle) activity);
    }

    @Override
    public IPrivateActivityHandle accept(String transferToken) {
        return IdUtils.acceptTransferToken(transferToken, this::getPrivateActivity);
    }
}
