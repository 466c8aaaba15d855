package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * An opaque handle for a shared activity. It just holds the full activity ID and is always flushed.
 *
 */
public class OpaqueSharedActivityHandle extends ActivityHandle implements ISharedActivityHandle {
    /**
     * Full ID of the shared activity.
     */
    private final String id;

    @Override
    public String getLocalId() {
        // Derived from the full ID on each call, since only the full ID is stored.
        return IdUtils.localId(getId());
    }

    @Override
    public boolean isFlushed() {
        // Built from a full ID already known, so there is never anything to wait for.
        return true;
    }

    public OpaqueSharedActivityHandle(final String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
