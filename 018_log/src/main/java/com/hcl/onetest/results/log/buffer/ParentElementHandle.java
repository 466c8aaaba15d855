package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IElementHandle;

/**
 * The methods here are just those a child requires to get the ID prefix and to check the parent is still usable.
 *
 */
public abstract class ParentElementHandle extends Flushable implements IElementHandle {

    /**
     * Returns the full ID for a child with the given local ID.
     */
    public abstract String getChildId(String childLocalId);

    /**
     * Children call this to refuse work under an element that is no longer usable.
     */
    public abstract void checkUsable();
}
