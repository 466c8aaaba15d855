package com.hcl.onetest.results.stats.write;

import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.plan.Observable;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Interface used to export the stats schema.
 */
public interface IStatsOutput extends IPersistentStatsOutput {
    /**
     * Add a partition handle based on a property.
     * @param anchor The anchor of the property
     * @param property A string that explicits the property
     * @param subProperty A secondary string that describes the sub-property
     * @param parent The upper level of the partition
     * @return A partition handle that can be used to propagate the partition to a stats output writer.
     */
    IPartitionHandle addPartition(Anchor anchor, @Nullable String property,
            @Nullable String subProperty, @Nullable IPartitionHandle parent);

    /**
     * Add a partition handle based on an activity type.
     * @param anchor The type of the activity
     * @param parent The upper level of the partition
     * @return A partition handle that can be used to propagate the partition to a stats output writer.
     */
    IPartitionHandle addPartition(ActivityAnchor anchor, @Nullable IPartitionHandle parent);

    /**
     * Add a term based on a String.
     * @param value The string value.
     * @param partition The partition of the term.
     * @param parent The upper level of the term.
     * @return A handle that can be used to propagate the term to a stats output writer.
     */
    ITermHandle addTerm(@Nullable String value, IPartitionHandle partition, @Nullable ITermHandle parent);

    /**
     * Add a term based on an Activity
     * @param value The activity value.
     * @param partition The partition of the term.
     * @param parent The upper level of the term.
     * @return A handle that can be used to propagate the term to a stats output writer.
     */
    ITermHandle addTerm(@Nullable IActivityHandle value, IPartitionHandle partition, @Nullable ITermHandle parent);

    /**
     * Add a handle that represents a measurement that should be done.
     * @param definition Details of the measurement.
     * @return  A handle that can be used to propagate the observable to a stats output writer.
     */
    IObservableHandle addObservable(Observable definition);

    /**
     * Add a handle that represents an aggregation of measures over time.
     * @param definition A handle that represents the measurement that should be made.
     * @param aggregation The aggregate across measures
     * @param partitions the partitions on which the measure is aggregated
     * @return A handle that can be used to propagate the metric to a stats output writer.
     */
    IMetricHandle addMetric(IObservableHandle definition, Aggregation aggregation,
            IPartitionHandle[] partitions);

    /**
     * Add a counter, i.e. a handle to a metric for an explicit set of terms.
     * Each counter will hold a discrete aggregate.
     * @param metrics The metric
     * @param terms The terms for which the counter should hold a discrete aggregate.
     * Note that the array should contain at least one term for each partition of the metric.
     * It may contain more.
     * @return A counter that can be used to propagate the counter to a stats output writer.
     */
    ICounterHandle addCounter(IMetricHandle metrics, ITermHandle[] terms);

    /** Return an id to persist a term.
     * This implementation throws.
     * @param term The term to persist
     * @return The id to use for this term
     */
    @Override
    default String getId(ITermHandle term) { throw new UnsupportedOperationException(); }

    /** Return a term handle from a persisted id.
     * This implementation throws.
     * @param id The id of the term to restore
     * @param partition The partition of the term to restore
     * @return A term handle that can be used to propagate the term to a stats output writer.
     */
    @Override
    default ITermHandle getTermHandle(String id, IPartitionHandle partition) { throw new UnsupportedOperationException(); }
}
