/*
 * Buffered partitions in two forms, chosen by the static factories: one built from a property
 * anchor with optional property and sub-property strings, and one built from an activity anchor.
 * Both keep an optional wrapped parent partition. On replay each calls the matching addPartition
 * overload on the destination, passing the parent's destination handle, or null when there is no
 * parent. After writing, each form clears its own fields and the shared parent.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import lombok.AllArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@AllArgsConstructor
public abstract class BufferedPartitionHandle<O extends IStatsOutput> extends BufferedHandle<O, IPartitionHandle> implements IPartitionHandle {
    /**
     * Null for a top-level partition.
     */
    protected @Nullable IWrapperHandle<IPartitionHandle> parent;

    /**
     * Both strings may be null and are forwarded unchanged to the destination.
     */
    public static <O extends IStatsOutput> BufferedPartitionHandle<O> ofProperty(Anchor anchor, @Nullable String property,
                                                                  @Nullable String subProperty, @Nullable IWrapperHandle<IPartitionHandle> parent) {
        return new BufferedPropertyPartitionHandle<>(anchor, property, subProperty, parent);
    }

    public static <O extends IStatsOutput> BufferedPartitionHandle<O> ofActivity(ActivityAnchor anchor, @Nullable IWrapperHandle<IPartitionHandle> parent) {
        return new BufferedActivityPartitionHandle<>(anchor, parent);
    }

    /**
     * Subclasses call this as well, so the parent is cleared whichever form was written.
     */
    @Override
    protected void releaseBufferedData() {
        parent = null;
    }

    private static class BufferedPropertyPartitionHandle<O extends IStatsOutput> extends BufferedPartitionHandle<O> {
        private Anchor anchor;
        private @Nullable String property;
        private @Nullable String subProperty;

        public BufferedPropertyPartitionHandle(Anchor anchor, @Nullable String property, @Nullable String subProperty,
                @Nullable IWrapperHandle<IPartitionHandle> parent) {
            super(parent);
            this.anchor = anchor;
            this.property = property;
            this.subProperty = subProperty;
        }

        @Override
        protected IPartitionHandle doWrite(O out) {
            // A non-null parent was queued before this partition, so its destination handle is
            // already set when this runs; e.g. a child of partition A replays addPartition(anchor,
            // property, subProperty, A's destination handle).
            return out.addPartition(anchor, property, subProperty, parent == null ? null : parent.getDestinationHandle());
        }

        @Override
        protected void releaseBufferedData() {
            super.releaseBufferedData();
            anchor = null;
            property = null;
            subProperty = null;
        }
    }

    private static class BufferedActivityPartitionHandle<O extends IStatsOutput> extends BufferedPartitionHandle<O> {
        private ActivityAnchor anchor;

        public BufferedActivityPartitionHandle(ActivityAnchor anchor, @Nullable IWrapperHandle<IPartitionHandle> parent) {
            super(parent);
            this.anchor = anchor;
        }

        @Override
        protected IPartitionHandle doWrite(O out) {
            // Same parent rule as the property form, but through the activity overload of
            // addPartition.
            return out.addPartition(anchor, parent == null ? null : parent.getDestinationHandle());
        }

        @Override
        protected void releaseBufferedData() {
            // The order relative to the super call makes no difference, because each step clears a
            // separate field.
            anchor = null;
            super.releaseBufferedData();
        }
    }
}
