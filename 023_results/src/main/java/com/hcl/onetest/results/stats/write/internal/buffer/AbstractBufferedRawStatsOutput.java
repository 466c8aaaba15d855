/*
 * Records every schema call as a buffered item on a concurrent queue and hands that same item back
 * as the handle, so callers can build the whole stats schema before any destination exists. Later,
 * writeTo replays the queue in order against a real output. Each item writes itself, and a handle
 * item stores the destination handle it received, which items queued after it read through
 * IWrapperHandle. Handles passed back in are cast to IWrapperHandle, so they must be handles
 * returned by a buffer like this one. Subclasses may swap in their own metric and counter handles
 * through the two factory methods.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.checkerframework.checker.nullness.qual.Nullable;

public abstract class AbstractBufferedRawStatsOutput<O extends IStatsOutput> implements IStatsOutput {
    /**
     * FIFO order is what makes replay work: a handle can only be passed to a later call after it
     * was returned, so it always sits ahead of the items that refer to it.
     */
    private Queue<IBufferedItem<O>> buffer = new ConcurrentLinkedQueue<>();

    protected AbstractBufferedRawStatsOutput() {
    }

    /**
     * Replays everything queued before this call: a stop item is appended, then items are polled
     * and written until the stop item's write returns true. Items that other threads queue during
     * the drain land behind the stop item and wait for the next call.
     */
    protected void writeTo(O destination) {
        buffer.offer(stopItem());
        IBufferedItem<O> item;
        while ( (item = buffer.poll()) != null) {
            // The stop item returns true, while the buffered handles, observations and pings in
            // this package return false, so draining goes on past them.
            if (item.write(destination)) {
                return;
            }
        }
    }

    /**
     * Returning the argument with its own type lets each add method queue the item and hand it
     * back as the handle in one step.
     */
    protected final <T extends IBufferedItem<O>> T queue(T item) {
        buffer.add(item);
        return item;
    }

    @Override
    public IPartitionHandle addPartition(Anchor anchor, String property, String subProperty,
            @Nullable IPartitionHandle parent) {
        // A null parent casts to null and stays null, and doWrite then passes a null parent to the
        // destination.
        return queue(BufferedPartitionHandle.ofProperty(anchor, property, subProperty, (IWrapperHandle) parent));
    }

    @Override
    public IPartitionHandle addPartition(ActivityAnchor anchor, @Nullable IPartitionHandle parent) {
        return queue(BufferedPartitionHandle.ofActivity(anchor, (IWrapperHandle) parent));
    }

    @Override
    public ITermHandle addTerm(@Nullable String value, IPartitionHandle partition, @Nullable ITermHandle parent) {
        return queue(BufferedTermHandle.ofString(value, (IWrapperHandle) partition, (IWrapperHandle) parent));
    }

    @Override
    public ITermHandle addTerm(@Nullable IActivityHandle value, IPartitionHandle partition, @Nullable ITermHandle parent) {
        return queue(BufferedTermHandle.ofActivity(value, (IWrapperHandle) partition, (IWrapperHandle) parent));
    }

    @Override
    public IObservableHandle addObservable(Observable definition) {
        return queue(new BufferedObservableHandle<>(definition));
    }

    @Override
    public IMetricHandle addMetric(IObservableHandle definition, Aggregation aggregation,
            IPartitionHandle[] partitions) {
        // Arrays.copyOf with IWrapperHandle[].class builds a fresh array of the wrapper type, so
        // later changes to the caller's array do not reach the buffer, and an element that is not
        // a wrapper raises ArrayStoreException.
        return queue(createMetricHandle(
                ((IWrapperHandle) definition),
                aggregation,
                (IWrapperHandle<IPartitionHandle>[]) Arrays.copyOf(partitions, partitions.length, IWrapperHandle[].class)));
    }

    /**
     * Factory hook for subclasses that need a metric handle subtype; the default builds a plain
     * BufferedMetricHandle.
     */
    protected BufferedMetricHandle<O> createMetricHandle(
            IWrapperHandle<IObservableHandle> definition,
            Aggregation aggregation,
            IWrapperHandle<IPartitionHandle>[] partitions) {
        return new BufferedMetricHandle<>(
                definition,
                aggregation,
                partitions);
    }

    @Override
    public IBufferedCounterHandle<O> addCounter(IMetricHandle metrics, ITermHandle[] terms) {
        return queue(createCounterHandle(
                (IWrapperHandle) metrics,
                Arrays.copyOf(terms, terms.length, IWrapperHandle[].class)));
    }

    /**
     * Factory hook for the counter item, overridable like createMetricHandle.
     */
    protected IBufferedCounterHandle<O> createCounterHandle(
            IWrapperHandle<IMetricHandle> metrics,
            IWrapperHandle<ITermHandle>[] terms) {
        return new BufferedCounterHandle<>(metrics, terms);
    }

    /**
     * One shared stop item whose write ignores its output and returns true; because it never
     * touches its argument, stopItem can cast it to any output type.
     */
    private static final IBufferedItem STOP_ITEM = s -> true;
    protected static final <O extends IStatsOutput> IBufferedItem<O> stopItem() {
        return (IBufferedItem<O>)STOP_ITEM;
    }
}
