package com.hcl.onetest.results.log.buffer;

/**
 * No context needed for this as all operations are no-ops.
 *
 */
public class RootElementHandle extends ParentElementHandle {
    /**
     * The root can never be disposed, so there is nothing to check.
     */
    @Override
    public void checkUsable() {}

    @Override
    public boolean isFlushed() {
        return true;
    }

    @Override
    public String getChildId(final String childLocalId) {
        // The root adds no prefix, so top-level children's local IDs are their full IDs.
        return childLocalId;
    }
}
