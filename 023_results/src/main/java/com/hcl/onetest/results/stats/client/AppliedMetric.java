package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.client.MetricProcessors.IMetricProcessor;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import org.checkerframework.checker.nullness.qual.Nullable;

/** Metric that has been parameterized, processors can be created from this directly */
interface AppliedMetric {
    /** Return a metric processor, or null if the metric is not applicable on the given activity type */
    @Nullable IMetricProcessor createProcessor(ResolvedActivityType type, IVariableContext variables, IRawStatsOutput<Value> output);
    /** Return a metric processor, or null if the metric is not applicable on the given event type */
    @Nullable IMetricProcessor createProcessor(ResolvedEventType type, IVariableContext variables, IRawStatsOutput<Value> output);
    /** Return a variable key to store on the variable context, or null if this metric does not require one */
    @Nullable Observable getVariableKey(ResolvedActivityType type);

    /**
     * Picks the implementation from two facts: whether the observable is measured relative to
     * something, and whether it reads a property. Relative plus property gives a property
     * difference, relative alone an elapsed time, property alone a property value, and neither a
     * count.
     */
    static AppliedMetric create(Metric metric,
            AppliedObservable definition,
            AppliedParameter[] parameters,
            AppliedPartition[] partitions) {
        var observable = metric.observable();
        // Read through metric.observable() again rather than the local variable; both refer to the
        // same observable.
        var property = metric.observable().property() != null;
        if (observable.relativeTo() != null) {
            return property ?
                    new PropertyDiffMetric(metric, definition, parameters, partitions) :
                    new ElapsedTimeMetric(metric, definition, parameters, partitions);
        } else {
            return property ?
                    new PropertyMetric(metric, definition, parameters, partitions) :
                    new CountMetric(metric, definition, parameters, partitions);
        }
    }
}
