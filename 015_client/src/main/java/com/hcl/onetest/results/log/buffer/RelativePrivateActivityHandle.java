package com.hcl.onetest.results.log.buffer;

/**
 * Handle for a private activity started in this log: its ID is relative to its parent and is
 * known once it has been flushed (or at once, when the parent assigns it).
 *
 */
public class RelativePrivateActivityHandle extends PrivateActivityHandle implements IActivityChildHandle {
    private final ActivityHandle parent;
    private volatile String relativeId;

    public RelativePrivateActivityHandle(final ActivityHandle parent) {
        super(0);
        this.parent = parent;
    }

    @Override
    public String getId() {
        if (relativeId == null) {
            throw notYetFlushedException();
        }
        return parent.getChildId(relativeId);
    }

    @Override
    public String getLocalId() {
        if (relativeId == null) {
            throw notYetFlushedException();
        }
        return relativeId;
    }

    @Override
    public boolean isFlushed() {
        // A child is flushed only when both it and its parent have IDs, since getId builds on the
        // parent.
        return relativeId != null && parent.isFlushed();
    }

    @Override
    public void setRelativeId(final String relativeId) {
        this.relativeId = relativeId;
    }
}
