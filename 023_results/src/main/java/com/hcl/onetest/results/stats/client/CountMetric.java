/*
 * Counts occurrences of events whose type matches or inherits the metric's event anchor,
 * aggregating them as TICK measurements. Activity types are never applicable. For an applicable
 * event type, createProcessorFactory first builds the aggregation from the requested stat types,
 * then returns a supplier of log count processors that open a metric handle per partition. When
 * the aggregation cannot be built, a warning is logged and null is returned instead of a supplier.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.MeasurementType;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.StatType;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

/** Base implementation of a metric that count the number of occurrences of a trigger event. */
@Slf4j
class CountMetric extends BaseMetric {

    protected final EventAnchor anchor;

    public CountMetric(Metric metric, AppliedObservable definition, AppliedParameter[] parameters, AppliedPartition[] partitions) {
        super(metric, definition, parameters, partitions);
        // The cast expects the metric's observable to carry an event anchor; any other anchor type
        // fails here with a ClassCastException.
        this.anchor = (EventAnchor) metric.observable().anchor();
    }

    @Override
    protected boolean isApplicable(ResolvedActivityType type, IVariableContext variables) {
        return false; // Metric definition ensures we can't have an activity anchor in CountMetric
    }

    @Override
    protected boolean isApplicable(ResolvedEventType type, IVariableContext variables) {
        return type.matchesOrInherits(anchor);
    }

    @Override
    protected MetricProcessors.@Nullable MetricProcessorSupplier createProcessorFactory(ResolvedPropertyBag type, IVariableContext variables) {
        // The aggregation is resolved once per call, before the supplier exists, so every
        // processor the supplier creates shares it.
        @Nullable Aggregation aggr = getActualAggregation();
        if (aggr == null) {
            return null;
        }
        return (def, out) ->
            MetricProcessors.createLogCountProcessor(parts -> createMetricHandle(def, aggr, parts, out), partitions);
    }

    private @Nullable Aggregation getActualAggregation() {
        @Nullable StatType[] types = metric.statTypes();
        // Without explicit stat types the metric falls back to a plain COUNT statistic.
        if (types == null) {
            types = new StatType[] { StatType.COUNT };
        }
        try {
            // Stat types that TICK measurements cannot aggregate raise UnsupportedAggregation,
            // which is caught below.
            return MeasurementType.TICK.createAggregation(types);
        } catch (MeasurementType.UnsupportedAggregation e) {
            log.warn(
                "Ignoring metric {} because the target event is incompatible with the requested statistics type(s) {}.",
                metric, e.getUnsupportedTypes()
            );
            return null;
        }
    }

    @Override
    public String toString() {
        return "[Count]" + metric;
    }
}
