package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IActivityHandle;

/**
 * An activity handle as the buffer's uses tables see it: an id to declare it with, or the root.
 */
public interface IBufferActivityHandle extends IActivityHandle {

    /**
     * The full ID of this activity. Only valid once flushed.
     */
    String getId();

    /**
     * The root activity has no ID; it is referenced implicitly.
     */
    boolean isRoot();
}
