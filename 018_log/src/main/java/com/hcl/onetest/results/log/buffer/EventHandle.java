/*
 * Resolves an event's ID either from a parent element plus a relative ID set at flush, or from a
 * full ID given up front. The relative ID stays null until setRelativeId is called, and getId and
 * getLocalId throw NotYetFlushedException until then.
 */
package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IEventHandle;
import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * Handle to a leaf event, whose ID is resolved once it has been flushed.
 *
 */
public class EventHandle extends Flushable implements IElementChildHandle, IEventHandle {
    private final ParentElementHandle parent;
    private String relativeId;

    public EventHandle(final ParentElementHandle parent) {
        this.parent = parent;
        this.relativeId = null;
    }

    public EventHandle(final String id) {
        this.parent = null;
        this.relativeId = id;
    }

    @Override
    public String getId() {
        if (relativeId == null) {
            throw notYetFlushedException();
        }
        if (parent == null) {
            return relativeId;
        } else {
            // The parent builds the full ID; for example, an ElementHandle with ID "a" and
            // relative ID "3" gives "a.3".
            return parent.getChildId(relativeId);
        }
    }

    public String getLocalId() {
        if (relativeId == null) {
            throw notYetFlushedException();
        }
        if (parent != null) {
            return relativeId;
        } else {
            return IdUtils.localId(relativeId);
        }
    }

    @Override
    public boolean isFlushed() {
        if (relativeId == null) {
            return false;
        }
        // A child counts as flushed only once its parent is, because the full ID needs the
        // parent's ID.
        if (parent != null) {
            return parent.isFlushed();
        } else {
            return true;
        }
    }

    @Override
    public void setRelativeId(final String relativeId) {
        this.relativeId = relativeId;
    }
}
