package com.hcl.onetest.results.log.buffer;

import java.util.concurrent.atomic.AtomicLong;

import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * Internal handle for a private activity: it counts the local IDs of its children.
 *
 */
public abstract class PrivateActivityHandle extends ActivityHandle implements IBufferPrivateActivityHandle {

    private final AtomicLong nextLocalId;

    protected PrivateActivityHandle(final long nextLocalId) {
        this.nextLocalId = new AtomicLong(nextLocalId);
    }

    @Override
    public void incrementLocalId() {
        nextLocalId.incrementAndGet();
    }

    @Override
    public String assignLocalId() {
        // Post-increment: the first call on a new handle yields the ID for sequence 0 and leaves
        // nextLocalId at 1.
        return IdUtils.idFromSequence(nextLocalId.getAndIncrement());
    }

    @Override
    public long getNextLocalId() {
        return nextLocalId.get();
    }

    @Override
    public IBufferPrivateActivityHandle snapshot() {
        return new Snapshot(this, getNextLocalId());
    }

    /**
     * The state of a private activity at one point: the ID is still read from the activity, as it
     * may be assigned later, but the next local ID is fixed.
     */
    private static final class Snapshot implements IBufferPrivateActivityHandle {
        private final PrivateActivityHandle activity;
        private final long nextLocalId;

        Snapshot(final PrivateActivityHandle activity, final long nextLocalId) {
            this.activity = activity;
            this.nextLocalId = nextLocalId;
        }

        @Override
        public String getId() {
            return activity.getId();
        }

        @Override
        public long getNextLocalId() {
            return nextLocalId;
        }

        @Override
        public boolean isFlushed() {
            return activity.isFlushed();
        }

        @Override
        public boolean isRoot() {
            return false;
        }

        @Override
        public boolean isDisposed() {
            // A snapshot only describes the activity; it is never written to.
            return true;
        }

        @Override
        public String assignLocalId() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void incrementLocalId() {
            throw new UnsupportedOperationException();
        }

        @Override
        public IBufferPrivateActivityHandle snapshot() {
            return this;
        }

        @Override
        public void checkUsableAndDispose() {
            throw new IllegalStateException("A snapshot of an activity can not be used");
        }
    }
}
