package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IFlushable;

/**
 * Flushable object that is a child of an activity.
 *
 */
public interface IActivityChildHandle extends IFlushable {
    /**
     * Sets the ID of this object relative to its parent.
     *
     * @param relativeId The ID relative to the parent ID
     */
    void setRelativeId(String relativeId);


    /**
     * The full ID of this activity or event. Only valid once flushed (see {@link #isFlushed()}).
     *
     * @return The ID string.
     */
    String getId();
}
