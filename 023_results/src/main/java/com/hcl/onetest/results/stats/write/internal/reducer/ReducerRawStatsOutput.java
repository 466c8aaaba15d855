/*
 * Collects raw Value observations per counter and emits one aggregated StatValue per counter on
 * each writeTo. addObservation feeds the counter's aggregator and queues the counter once per
 * period. writeTo drains the queue up to a marker it adds itself, so counters queued during the
 * drain wait for the next write. The buffered base class handles creating and writing structural
 * handles.
 */
package com.hcl.onetest.results.stats.write.internal.reducer;

import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;
import com.hcl.onetest.results.stats.write.IStatsWriter;
import com.hcl.onetest.results.stats.write.ITermHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.AbstractBufferedRawStatsOutput;
import com.hcl.onetest.results.stats.write.internal.buffer.BufferedCounterHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.BufferedMetricHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.IWrapperHandle;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ReducerRawStatsOutput
    extends AbstractBufferedRawStatsOutput<IRawStatsOutput<StatValue>>
    implements IRawStatsOutput<Value> {

    public static IRawStatsOutputStream<Value> create(IRawStatsOutput<StatValue> output) {
        return new ReducerFlushableRawStatsOutput(output);
    }

    public static IRawStatsOutputStream<Value> create(IStatsWriter writer) {
        return new ReducerFlushableToWriterRawStatsOutput(writer);
    }

    /**
     * Holds counters with pending aggregates and STOP markers, in arrival order.
     */
    private final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();

    @Override protected BufferedMetricHandle<IRawStatsOutput<StatValue>> createMetricHandle(
        IWrapperHandle<IObservableHandle> definition, Aggregation aggregation,
        IWrapperHandle<IPartitionHandle>[] partitions) {
        return new ReducedMetricHandle(definition, aggregation, partitions);
    }

    @Override protected BufferedCounterHandle<IRawStatsOutput<StatValue>> createCounterHandle(
        IWrapperHandle<IMetricHandle> metric, IWrapperHandle<ITermHandle>[] terms) {
        // Safe only because createMetricHandle always makes ReducedMetricHandle instances.
        return new ReducedCounterHandle((ReducedMetricHandle)metric, terms);
    }

    /**
     * Writes only partitions, terms, metrics and counters, with no observations.
     */
    protected final void writeStructuralHandles(IRawStatsOutput<StatValue> destination) {
        super.writeTo(destination);
    }

    @Override public void writeTo(IRawStatsOutput<StatValue> destination) {
        // A single timestamp is shared by every observation in this write.
        long time = System.currentTimeMillis();
        // Whether at least one counter produced an observation
        boolean oneCounterWritten = false;

        // Mark the end of the counters queued so far
        queue.offer(STOP);
        // Structural handles are written before observations, so each counter's destination handle
        // exists when it is referenced.
        super.writeTo(destination);

        // Write current statistics, and continue computing new values between writes
        for (Object item; (item = queue.poll()) != null && item != STOP; ) {
            ReducedCounterHandle counter = (ReducedCounterHandle)item;
            StatValue value = counter.consumeStatValue();
            // A null aggregate is skipped and does not count as written.
            if (value != null) {
                destination.addObservation(time, value, counter.getDestinationHandle());
                oneCounterWritten = true;
            }
        }
        // The destination still gets a time mark when no counter had a value.
        if (!oneCounterWritten) {
            destination.setNoObservation(time);
        }
    }

    /**
     * A raw "no observation" is ignored, because writeTo emits its own ping whenever a write has
     * no values.
     */
    @Override
    public void setNoObservation(long time) {
        // Noop
    }

    @Override public void addObservation(long time, Value value, ICounterHandle counter) {
        ReducedCounterHandle checkedCounter = (ReducedCounterHandle)counter;
        // A counter that already has an aggregator is already queued, so it is not queued twice.
        boolean shouldQueue = checkedCounter.addMeasurementValue(value);
        if (shouldQueue) {
            // First observation in aggregator, so schedule it for writing
            queue.offer(checkedCounter);
        }
    }

    /**
     * A unique object compared by reference, so it can never be mistaken for a counter.
     */
    private static final Object STOP = new Object();

}
