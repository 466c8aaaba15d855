package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IPrivateActivityHandle;

/**
 * A private activity of the buffer. Only the log owning it writes children into it, so it hands out
 * the local IDs of its children itself.
 */
public interface IBufferPrivateActivityHandle extends IBufferActivityHandle, IPrivateActivityHandle {

    /**
     * Assigns the next local ID in sequence and returns it.
     */
    String assignLocalId();

    /**
     * Skips a local ID without returning it, keeping the sequence in step when a child needs no
     * handle.
     */
    void incrementLocalId();

    long getNextLocalId();

    /**
     * @return a handle that keeps the next local ID as it is now, and the ID of this handle
     */
    IBufferPrivateActivityHandle snapshot();

    /**
     * Marks the activity as shared, transferred or ended.
     *
     * @throws IllegalStateException if it was already
     */
    void checkUsableAndDispose();
}
