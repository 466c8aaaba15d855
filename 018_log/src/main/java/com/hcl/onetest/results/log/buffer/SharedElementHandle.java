package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.ISharedElementHandle;

/**
 * A handle to a shared element. All ID and flush methods delegate directly to the private element that was shared.
 *
 */
public class SharedElementHandle extends ElementHandle implements ISharedElementHandle {

    /**
     * The element that has been shared.
     */
    private final PrivateElementHandle shared;

    @Override
    public String getId() {
        // Delegation means this handle becomes flushed and resolved exactly when the shared
        // element does.
        return shared.getId();
    }

    @Override
    public String getLocalId() {
        return shared.getLocalId();
    }

    @Override
    public boolean isFlushed() {
        return shared.isFlushed();
    }

    /**
     * Disposal is tracked separately from the shared private handle.
     */
    public SharedElementHandle(final PrivateElementHandle shared) {
        this.shared = shared;
    }
}
