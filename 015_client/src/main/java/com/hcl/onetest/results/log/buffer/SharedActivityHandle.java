package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * A handle to a shared activity. ID methods delegate directly to the private activity that was shared; the handle
 * is flushed once the collector has acknowledged the sharing. Until then, this log still hands out the local IDs of
 * its children through the private activity.
 *
 */
public class SharedActivityHandle extends ActivityHandle implements ISharedActivityHandle {

    /**
     * The activity that has been shared.
     */
    private final IBufferPrivateActivityHandle shared;

    private volatile boolean acknowledged;

    public SharedActivityHandle(final IBufferPrivateActivityHandle shared) {
        this.shared = shared;
    }

    public IBufferPrivateActivityHandle getShared() {
        return shared;
    }

    /**
     * Called once the collector has received the sharing.
     */
    public void acknowledge() {
        acknowledged = true;
    }

    @Override
    public String getId() {
        return shared.getId();
    }

    @Override
    public String getLocalId() {
        return IdUtils.localId(getId());
    }

    @Override
    public boolean isFlushed() {
        return acknowledged && shared.isFlushed();
    }
}
