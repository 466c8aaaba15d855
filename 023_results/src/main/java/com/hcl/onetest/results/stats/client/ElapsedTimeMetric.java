/*
 * Computes the time between a start event and a later event. When an event matches the start
 * anchor, its time is stored in a per-activity variable. Other event types go through the
 * inherited CountMetric path. This class overrides that path's processor factory so it logs the
 * elapsed time into an integer aggregation. Only activities of the metric anchor's activity type
 * get a variable key.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.MeasurementType;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.plan.StatType;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import org.checkerframework.checker.nullness.qual.Nullable;

class ElapsedTimeMetric extends CountMetric {

    /**
     * Start anchor taken from the observable's relativeTo; the cast throws ClassCastException if
     * that anchor is not an EventAnchor.
     */
    private final EventAnchor firstAnchor;

    public ElapsedTimeMetric(final Metric metric,
                             final AppliedObservable definition,
                             final AppliedParameter[] parameters,
                             final AppliedPartition[] partitions) {
        super(metric, definition, parameters, partitions);
        firstAnchor = (EventAnchor) metric.observable().relativeTo().anchor();
    }

    @Override
    public MetricProcessors.@Nullable IMetricProcessor createProcessor(final ResolvedEventType type,
                                            final IVariableContext variables,
                                            final IRawStatsOutput<Value> output) {
        // The start anchor is tested first, so an event type matching both anchors gets only the
        // store-time processor.
        if (type.matchesOrInherits(firstAnchor)) {
            // If the two anchors are inconsistent for this event type, no processor is returned.
            if (!verifyAnchorsConsistency(this.anchor, this.firstAnchor, type)) {
                return null;
            }
            // The start anchor only records its time for the later elapsed time computation
            return addCondition(metric.observable().relativeTo(),
                    MetricProcessors.createStoreTimeProcessor(
                            variables.getLocalActivityVariableIndex(type, metric.observable())),
                    type);
        } else {
            return super.createProcessor(type, variables, output);
        }
    }

    @Override
    protected MetricProcessors.@Nullable MetricProcessorSupplier createProcessorFactory(final ResolvedPropertyBag type,
                                                             final IVariableContext variables) {
        // Without a supported aggregation the metric returns no processor factory.
        final Aggregation aggr = getTimeAggregation();
        if (aggr == null) {
            return null;
        }
        // The stored start time is found through the parent activity's slot. It is the same slot
        // the start event wrote to when that event started the activity.
        final int parentActivityVariableIndex =
                variables.getParentActivityVariableIndex((ResolvedEventType) type, this.metric.observable());
        // Each processor gets a handle factory that builds a metric handle from the partition
        // values it receives, using the chosen aggregation and output.
        return (def, out) -> MetricProcessors.createLogElapsedTimeProcessor(
                parts -> createMetricHandle(def, aggr, parts, out), partitions, parentActivityVariableIndex);
    }

    private @Nullable Aggregation getTimeAggregation() {
        @Nullable StatType[] types = metric.statTypes();
        if (types == null) {
            // Average is the default when no stat types are requested
            types = new StatType[] {StatType.AVERAGE};
        }

        // The INTEGER measurement type may reject some requested stat types; the
        // UnsupportedAggregation is turned into null rather than propagated.
        try {
            return MeasurementType.INTEGER.createAggregation(types);
        } catch (final MeasurementType.UnsupportedAggregation e) {
            return null;
        }
    }

    @Override
    public Observable getVariableKey(final ResolvedActivityType type) {
        // Other activity types get null, so only the anchor's activity type is keyed by this
        // observable.
        if (type.matchesOrInherits(this.anchor.activity())) {
            return metric.observable();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "[ElapsedTime]" + metric;
    }
}
