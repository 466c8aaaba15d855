/*
 * Buffered terms in three forms, chosen by the factories: a default term when the value is null, a
 * string term, or an activity term. Each form keeps its wrapped partition and an optional wrapped
 * parent term. On replay each calls addTerm on the destination with the partition's destination
 * handle and the parent's destination handle, or null when there is no parent. The default form
 * passes a null String, which goes through the String overload of addTerm.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import lombok.AllArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@AllArgsConstructor
public abstract class BufferedTermHandle<O extends IStatsOutput> extends BufferedHandle<O, ITermHandle> implements ITermHandle {

    /**
     * A null string and a null activity both give the default term, so they reach the destination
     * in the same way; e.g. ofActivity(null, p, null) replays as addTerm((String) null, p's
     * destination handle, null).
     */
    public static <O extends IStatsOutput> BufferedTermHandle<O> ofString(@Nullable String value, IWrapperHandle<IPartitionHandle> partition, @Nullable IWrapperHandle<ITermHandle> parent) {
        if (value == null) {
            return new BufferedDefaultTermHandle<>(partition, parent);
        } else {
            return new BufferedStringTermHandle<>(value, partition, parent);
        }
    }

    public static <O extends IStatsOutput> BufferedTermHandle<O> ofActivity(@Nullable IActivityHandle value, IWrapperHandle<IPartitionHandle> partition, @Nullable IWrapperHandle<ITermHandle> parent) {
        if (value == null) {
            return new BufferedDefaultTermHandle<>(partition, parent);
        } else {
            return new BufferedActivityTermHandle<>(value, partition, parent);
        }
    }

    /**
     * Presets the destination handle through the base constructor, leaving partition and parent
     * unset.
     */
    public BufferedTermHandle(ITermHandle destinationHandle) {
        super(destinationHandle);
    }

    /**
     * Set by the Lombok constructor in field order, partition first and then parent; it is
     * required, since every doWrite reads it.
     */
    protected IWrapperHandle<IPartitionHandle> partition;
    /**
     * Null for a term with no parent.
     */
    protected @Nullable IWrapperHandle<ITermHandle> parent;

    @Override
    protected abstract ITermHandle doWrite(O out);

    @Override
    protected void releaseBufferedData() {
        partition = null;
        parent = null;
    }

    private static class BufferedDefaultTermHandle<O extends IStatsOutput> extends BufferedTermHandle<O> {
        public BufferedDefaultTermHandle(IWrapperHandle<IPartitionHandle> partition,
                @Nullable IWrapperHandle<ITermHandle> parent) {
            super(partition, parent);
        }

        @Override
        protected ITermHandle doWrite(O out) {
            // The cast picks the String overload; a bare null would be ambiguous between the
            // String and IActivityHandle overloads.
            return out.addTerm((String)null, partition.getDestinationHandle(), parent == null ? null : parent.getDestinationHandle());
        }
    }

    private static class BufferedStringTermHandle<O extends IStatsOutput> extends BufferedTermHandle<O> {
        private String value;

        public BufferedStringTermHandle(String value, IWrapperHandle<IPartitionHandle> partition,
                @Nullable IWrapperHandle<ITermHandle> parent) {
            super(partition, parent);
            this.value = value;
        }

        @Override
        protected ITermHandle doWrite(O out) {
            // The value is non-null here, because ofString sends null values to the default term.
            return out.addTerm(value, partition.getDestinationHandle(), parent == null ? null : parent.getDestinationHandle());
        }

        @Override
        protected void releaseBufferedData() {
            super.releaseBufferedData();
            value = null;
        }
    }

    private static class BufferedActivityTermHandle<O extends IStatsOutput> extends BufferedTermHandle<O> {
        private IActivityHandle value;

        public BufferedActivityTermHandle(IActivityHandle value, IWrapperHandle<IPartitionHandle> partition,
                @Nullable IWrapperHandle<ITermHandle> parent) {
            super(partition, parent);
            this.value = value;
        }

        @Override
        protected ITermHandle doWrite(O out) {
            // The activity is non-null here, because ofActivity sends null to the default term.
            return out.addTerm(value, partition.getDestinationHandle(), parent == null ? null : parent.getDestinationHandle());
        }

        @Override
        protected void releaseBufferedData() {
            super.releaseBufferedData();
            value = null;
        }
    }
}
