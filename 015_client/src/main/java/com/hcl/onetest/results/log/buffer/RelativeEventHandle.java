package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IEventHandle;

/**
 * Handle to an event of an activity, whose ID is resolved once it has been flushed.
 *
 */
public class RelativeEventHandle extends Flushable implements IActivityChildHandle, IEventHandle {
    private final ActivityHandle parent;
    private volatile String relativeId;

    public RelativeEventHandle(final ActivityHandle parent) {
        this.parent = parent;
    }

    @Override
    public String getId() {
        // The relative ID is null until flushed, so no ID can be formed yet.
        if (relativeId == null) {
            throw notYetFlushedException();
        }
        return parent.getChildId(relativeId);
    }

    public String getLocalId() {
        if (relativeId == null) {
            throw notYetFlushedException();
        }
        return relativeId;
    }

    @Override
    public boolean isFlushed() {
        // Flushing needs the parent flushed too, because getId depends on the parent's ID.
        return relativeId != null && parent.isFlushed();
    }

    @Override
    public void setRelativeId(final String relativeId) {
        this.relativeId = relativeId;
    }
}
