package com.hcl.onetest.results.log.buffer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Parent type for activity handles. This class provides common behaviours, such as tracking whether the activity may
 * still be used, and the IDs of its children.
 *
 */
public abstract class ActivityHandle extends Flushable implements IBufferActivityHandle {

    /**
     * The flag that marks an activity as having been transferred, shared or ended.
     */
    private final AtomicBoolean disposed = new AtomicBoolean(false);

    @Override
    public abstract String getId();

    public abstract String getLocalId();

    /**
     * Returns the full ID for a child with the given local ID.
     */
    public String getChildId(String childLocalId) {
        // Child IDs are dotted paths, so a child "2" of activity "0.1" gets "0.1.2".
        return getId() + '.' + childLocalId;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    public boolean isDisposed() {
        return disposed.get();
    }

    /**
     * Children call this to refuse work under an activity that is no longer usable.
     */
    public void checkUsable() {
        if (isDisposed()) {
            throw disposedException();
        }
    }

    /**
     * The atomic compare-and-set lets only one caller dispose the activity; a second concurrent
     * transfer, share or end fails here.
     */
    public void checkUsableAndDispose() {
        if(!disposed.compareAndSet(false, true)) {
            throw disposedException();
        }
    }

    private IllegalStateException disposedException() {
        return new IllegalStateException("Activity has been transfered, shared or ended");
    }
}
