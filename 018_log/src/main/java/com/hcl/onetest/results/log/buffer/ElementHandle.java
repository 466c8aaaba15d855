package com.hcl.onetest.results.log.buffer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Parent type for element handles. This class provides common behaviours, such as tracking whether the element may
 * still be used.
 *
 */
public abstract class ElementHandle extends ParentElementHandle {

    /**
     * The flag that marks an element as having been transferred, shared or ended.
     */
    private AtomicBoolean disposed = new AtomicBoolean(false);

    public abstract String getId();

    public abstract String getLocalId();

    @Override
    public String getChildId(String childLocalId) {
        // Child IDs are dotted paths, so a child "2" of element "0.1" gets "0.1.2".
        return getId() + '.' + childLocalId;
    }

    /**
     * Package-private; unlike checkUsableAndDispose it does not fail when already disposed.
     */
    void dispose() {
        disposed.set(true);
    }

    public boolean isDisposed() {
        return disposed.get();
    }

    @Override
    public void checkUsable() {
        if (isDisposed()) {
            throw disposedException();
        }
    }

    /**
     * The atomic compare-and-set lets only one caller dispose the element; a second concurrent
     * transfer, share or end fails here.
     */
    public void checkUsableAndDispose() {
        if(!disposed.compareAndSet(false, true)) {
            throw disposedException();
        }
    }

    private IllegalStateException disposedException() {
        return new IllegalStateException("Element has been transfered, shared or ended");
    }
}
