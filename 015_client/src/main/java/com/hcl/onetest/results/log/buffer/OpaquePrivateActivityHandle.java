package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * Handle for a private activity received from elsewhere (a transfer): it holds the full ID and the
 * next local ID of its children, and is always flushed.
 *
 */
public class OpaquePrivateActivityHandle extends PrivateActivityHandle {
    private final String id;

    /**
     * Reverse operation of a transfer: the coordinates are those a transfer token carries.
     */
    public static OpaquePrivateActivityHandle fromCoordinates(final String id, final long nextLocalId) {
        return new OpaquePrivateActivityHandle(id, nextLocalId);
    }

    private OpaquePrivateActivityHandle(final String id, final long nextLocalId) {
        super(nextLocalId);
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLocalId() {
        return IdUtils.localId(id);
    }

    @Override
    public boolean isFlushed() {
        return true;
    }
}
