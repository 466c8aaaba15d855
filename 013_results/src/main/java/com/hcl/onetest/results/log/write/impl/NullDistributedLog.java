package com.hcl.onetest.results.log.write.impl;

import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;

/**
 * A distributed log that discards everything.
 */
public class NullDistributedLog extends NullLog implements IDistributedLog {

    public static final NullDistributedLog INSTANCE = new NullDistributedLog();

    protected NullDistributedLog() {
    }

    @Override
    public ISharedActivityHandle share(IPrivateActivityHandle activity) {
        return NullHandle.INSTANCE;
    }

    @Override
    public ITransferableActivity transfer(IPrivateActivityHandle activity) {
        return NullHandle.INSTANCE;
    }

    @Override
    public String getId(ISharedActivityHandle activity) {
        return NullHandle.INSTANCE.getId();
    }

    @Override
    public ISharedActivityHandle getSharedActivity(String id) {
        return NullHandle.INSTANCE;
    }

    @Override
    public IPrivateActivityHandle accept(String transferToken) {
        return NullHandle.INSTANCE;
    }
}
