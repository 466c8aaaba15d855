/*
 * Adapts the generic IRawStatsOutput interface to the binary stats request writer in its
 * superclass, wrapping the flat item handles it returns into stack handles that carry parent
 * chains. Partitions nest through PartitionStackHandle and terms through HttpTermStackHandle, and
 * a term's parent chain is checked against its partition's parent before anything is written.
 * Metrics and counters flatten those stacks back into arrays of item handles before delegating to
 * the superclass writers. The same ByteArrayOutputStream serves as the body sink of the superclass
 * and is kept here so callers can read back the bytes written.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.binary.log.DelayedLogUsesTable;
import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermStackHandle;
import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.impl.Delegating;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionStackHandle;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.stream.Stream;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Extends {@link BinaryStatsChunkRequestWriter} to additionally implement {@link IRawStatsOutput}.
 */
public class BinaryStatsChunkOutput extends BinaryStatsChunkRequestWriter implements IRawStatsOutput<StatValue> {

    /**
     * Same stream object that is passed to the superclass constructor, so the generated getter
     * exposes exactly the body bytes written so far.
     */
    @Getter
    private final ByteArrayOutputStream buffer;

    public BinaryStatsChunkOutput(ByteArrayOutputStream os, OutboundStatsHandles delayedHandles,
            DelayedLogUsesTable logUses) {
        super(os, delayedHandles, logUses);
        this.buffer = os;
    }

    /**
     * Access the delayed handles instance.
     * 
     * @return the delayed handles instance
     */
    public OutboundStatsHandles getDelayedHandles() {
        // Every handle created through this writer is queued into this instance, so a response
        // processor can later assign the server ids.
        return delayedHandles;
    }

    @Override
    public IPartitionHandle addPartition(Anchor anchor, String property, @Nullable String subProperty,
            @Nullable IPartitionHandle parent) {
        // The flat partition record is written first by the superclass, then wrapped with its
        // parent stack so later terms and metrics can see the whole chain; a null parent makes a
        // root partition.
        return new PartitionStackHandle(addPartition(anchor, property, subProperty), (PartitionStackHandle) parent);
    }

    @Override
    public IPartitionHandle addPartition(ActivityAnchor anchor, @Nullable IPartitionHandle parent) {
        // Both property arguments are null, so the superclass writes this partition with the 'h'
        // tag and only the anchor string.
        return new PartitionStackHandle(addPartition(anchor, null, null), (PartitionStackHandle) parent);
    }

    /**
     * A term with no parent fits only a root partition (null parent); otherwise the term stack
     * decides whether it matches the given partition.
     */
    private static boolean termMatchesPartition(@Nullable HttpTermStackHandle term,
            @Nullable PartitionStackHandle partition) {
        if (term == null)
            return partition == null;
        return term.matchesPartition(partition);
    }

    @Override
    public ITermHandle addTerm(@Nullable String value, IPartitionHandle partition, @Nullable ITermHandle parent) {
        HttpTermStackHandle checkedParent = (HttpTermStackHandle) parent;
        PartitionStackHandle checkedPartition = (PartitionStackHandle) partition;
        // The new term's parent must correspond to the parent of the target partition, so term
        // nesting mirrors partition nesting; the check runs before writing, so a mismatch throws
        // and leaves the stream untouched.
        if (!termMatchesPartition(checkedParent, checkedPartition.getParent())) {
            throw new IllegalArgumentException("Term parent is inconsistent with partition structure");
        }
        return new HttpTermStackHandle(addTerm(value, checkedPartition.getPartition()), checkedParent);
    }

    /**
     * Returns a direct ActivityHandle as is, asks a Delegating wrapper for its ActivityHandle
     * delegate, and yields null for anything else, including a null argument.
     */
    private static @Nullable ActivityHandle getBufferedActivityHandle(IActivityHandle handle) {
        if (handle instanceof ActivityHandle) {
            return (ActivityHandle) handle;
        } else if (handle instanceof Delegating) {
            return ((Delegating) handle).getDelegate(ActivityHandle.class);
        } else {
            return null;
        }
    }

    @Override
    public ITermHandle addTerm(@Nullable IActivityHandle value, IPartitionHandle partition,
            @Nullable ITermHandle parent) {
        // A handle that cannot be resolved to an ActivityHandle becomes null here, which the
        // superclass writes as a null-valued term ('g').
        ActivityHandle checkedActivity = getBufferedActivityHandle(value);
        HttpTermStackHandle checkedParent = (HttpTermStackHandle) parent;
        PartitionStackHandle checkedPartition = (PartitionStackHandle) partition;
        if (!termMatchesPartition(checkedParent, checkedPartition.getParent())) {
            throw new IllegalArgumentException("Term parent is inconsistent with partition structure");
        }
        return new HttpTermStackHandle(addTerm(checkedActivity, checkedPartition.getPartition()), checkedParent);
    }

    @Override
    public IMetricHandle addMetric(IObservableHandle observable, Aggregation aggregation,
            IPartitionHandle[] partitions) {
        // Each partition stack becomes its array of item handles, giving one row per partition
        // dimension of the metric.
        var partitionItems = Stream.of(partitions).map(p -> ((PartitionStackHandle) p).getPartitionItems())
                .toArray(PartitionItemHandle[][]::new);
        return addMetric((ObservableHandle) observable, aggregation, partitionItems);
    }

    @Override
    public ICounterHandle addCounter(IMetricHandle metric, ITermHandle[] terms) {
        HttpMetricHandle checkedMetric = (HttpMetricHandle) metric;
        // A counter needs exactly one term per partition dimension of its metric; for example a
        // metric built from two partition stacks rejects a single term before anything is written.
        if (terms.length != checkedMetric.getPartitionsCount()) {
            throw new IllegalArgumentException(
                    MessageFormat.format("This metric expects {0} terms but {1} were provided.",
                            checkedMetric.getPartitionsCount(), terms.length));
        }
        // Each term stack is expanded into its item handles, so the number of term references
        // written can exceed terms.length.
        var termItems = Stream.of(terms).flatMap(t -> ((HttpTermStackHandle) t).getTerms())
                .toArray(HttpTermItemHandle[]::new);
        return addCounter(checkedMetric, termItems);
    }

    @Override
    public void addObservation(long time, StatValue value, ICounterHandle counter) {
        addObservation(time, value, (HttpCounterHandle) counter);
    }

    @Override
    public void setNoObservation(long time) {
        // Has no effect for the raw output
    }
}
