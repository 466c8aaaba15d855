package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.ISharedActivityHandle;

/**
 * The root of the log: it has no ID, and the IDs of its children are their local IDs.
 *
 */
public class RootSharedActivityHandle extends ActivityHandle implements ISharedActivityHandle {

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public boolean isFlushed() {
        return true;
    }

    @Override
    public String getChildId(final String childLocalId) {
        // The root adds no prefix, so top-level children's local IDs are their full IDs.
        return childLocalId;
    }

    @Override
    public String getId() {
        throw new UnsupportedOperationException("The root activity has no id");
    }

    @Override
    public String getLocalId() {
        throw new UnsupportedOperationException("The root activity has no id");
    }
}
