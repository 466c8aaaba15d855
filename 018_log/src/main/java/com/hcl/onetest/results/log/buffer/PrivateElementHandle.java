package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IPrivateElementHandle;
import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * Internal handle for a private element.
 *
 */
public class PrivateElementHandle extends ElementHandle implements IPrivateElementHandle, IElementChildHandle {
    /**
     * The parent element, or null when this handle holds a full ID.
     */
    private final ParentElementHandle parent;
    private long nextLocalId;
    private String relativeId;

    /**
     * Reverse operation of {@link #getTransferToken()}, allows a handle for a partial transfer to be picked up on the
     * other side of a queue.
     *
     * @param transferToken The token of the transferred element
     * @return The handle for the transferred element
     */
    public static PrivateElementHandle fromTransferToken(final String transferToken) {
        // The token carries the full ID and next child index; the cast holds only because the
        // factory given builds PrivateElementHandle.
        return (PrivateElementHandle) IdUtils.acceptTransferToken(transferToken, PrivateElementHandle::new);
    }

    public PrivateElementHandle(final ParentElementHandle parent) {
        this.parent = parent;
        this.nextLocalId = 0;
        this.relativeId = null;
    }

    /**
     * Used on the receiving side of a transfer: relativeId holds the full ID, so this handle is
     * flushed at once.
     */
    public PrivateElementHandle(final String id, final long nextLocalId) {
        this.parent = null;
        this.nextLocalId = nextLocalId;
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
            return parent.getChildId(relativeId);
        }
    }

    /**
     * Flush required means that we must already have a relative ID. With a parent, that is the local ID; otherwise
     * the local ID is derived from the full ID.
     *
     * @return The local ID of this element
     */
    @Override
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
        // A child with a parent is flushed only when both it and its parent have IDs, since getId
        // builds on the parent.
        if (parent != null) {
            return parent.isFlushed();
        } else {
            return true;
        }
    }

    /**
     * Skips a local ID without returning it, keeping the sequence in step when an ID is used
     * elsewhere.
     */
    public void incrementLocalId() {
        nextLocalId++;
    }

    /**
     * Assigns the next local ID in sequence and returns it.
     * @return The assigned local ID
     */
    public String assignLocalId() {
        // Post-increment: the first call on a new handle yields the ID for sequence 0 and leaves
        // nextLocalId at 1.
        long localId = nextLocalId++;
        return IdUtils.idFromSequence(localId);
    }

    /**
     * Returns a token that captures the state of this element (the ID and next child index), so that a child may be
     * started elsewhere.
     *
     * @return The transfer token for this element.
     */
    String getTransferToken() {
        // For example ID "0.3" with nextLocalId 5 gives "0.3#5"; throws if not yet flushed.
        return getId() + "#" + nextLocalId;
    }

    public long getNextLocalId() {
        return nextLocalId;
    }

    @Override
    public void setRelativeId(final String relativeId) {
        this.relativeId = relativeId;
    }
}
