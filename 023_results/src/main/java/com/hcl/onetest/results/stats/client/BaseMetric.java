/*
 * Shared base of the applied metric kinds. It asks the subclass whether a metric applies to an
 * activity or event type and builds the processor through a factory that the subclass supplies. It
 * then wraps that processor for plan parameters and for the observable's condition.
 * createMetricHandle lets factories register the metric with its observable and partition handles.
 * A type whose factory yields null is cached as the no-op processor, so callers get null for it on
 * every call.
 */
package com.hcl.onetest.results.stats.client;

import static com.hcl.onetest.results.stats.client.MetricProcessors.NOOP_PROCESSOR;
import static com.hcl.onetest.results.stats.client.MetricProcessors.createParameterizedProcessor;

import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.client.MetricProcessors.ConditionalMetricProcessor;
import com.hcl.onetest.results.stats.client.MetricProcessors.IMetricProcessor;
import com.hcl.onetest.results.stats.client.MetricProcessors.MetricProcessorSupplier;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Builds its processor once per applied metric and type and caches it for later records of that type.
 */
@Slf4j
@RequiredArgsConstructor
abstract class BaseMetric implements AppliedMetric {
    protected final Metric metric;
    protected final AppliedObservable definition;
    private final AppliedParameter[] parameters;
    protected final AppliedPartition[] partitions;

    /**
     * Keyed by the resolved activity or event type; the no-op processor is stored too, to mark
     * types that have no usable processor.
     */
    private final Map<ResolvedPropertyBag, IMetricProcessor> processors = new HashMap<>();

    /**
     * A null condition, or one that matches every record, leaves the processor unchanged. One that
     * never matches turns it into the no-op processor, which getOrCreateProcessor reports as null.
     */
    protected static IMetricProcessor addCondition(Observable observable, IMetricProcessor processor, ResolvedPropertyBag type) {
        if (observable.condition() == null) {
            return processor;
        }

        var evaluator = ConditionEvaluator.create(observable.condition(), type);
        if (evaluator == ConditionEvaluator.ALWAYS_MATCH) {
            // Condition matches everything, ignore the evaluator and return the normal processor
            return processor;
        } else if (evaluator == ConditionEvaluator.NEVER_MATCH) {
            // Condition never match, return a NOOP processor
            return NOOP_PROCESSOR;
        } else {
            // Wrap in a ConditionalMetricProcessor
            return new ConditionalMetricProcessor(processor, evaluator);
        }
    }

    /**
     * Registers each partition, and through it its parents, with the output, keeping the order of
     * parts.
     */
    private static IPartitionHandle[] getPartitionHandles(AppliedPartition[] parts, IStatsOutput output) {
        var ret = new IPartitionHandle[parts.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = parts[i].createOrGetHandle(output);
        }
        return ret;
    }

    /**
     * The observable and every partition are registered before addMetric, which needs their
     * handles.
     */
    protected static final IMetricHandle createMetricHandle(
            AppliedObservable definition,
            Aggregation aggr,
            AppliedPartition[] parts, IStatsOutput output) {
        return output.addMetric(definition.createOrGetHandle(output), aggr, getPartitionHandles(parts, output));
    }

    @Override
    public @Nullable IMetricProcessor createProcessor(final ResolvedActivityType type, IVariableContext variables, IRawStatsOutput<Value> output) {
        // isApplicable is asked on every call with the current variables; only the built processor
        // is cached.
        if (isApplicable(type, variables)) {
            return getOrCreateProcessor(type, variables, output);
        }
        return null;
    }

    @Override
    public @Nullable IMetricProcessor createProcessor(final ResolvedEventType type, IVariableContext variables, IRawStatsOutput<Value> output) {
        if (isApplicable(type, variables)) {
            return getOrCreateProcessor(type, variables, output);
        }
        return null;
    }

    /**
     * This lazy cache has no locking. A processor, including its condition, is built and cached
     * for each type seen.
     */
    private IMetricProcessor getOrCreateProcessor(final ResolvedPropertyBag type, IVariableContext variables, IRawStatsOutput<Value> output) {
        var cached = processors.get(type);
        if (cached == null) {
            IMetricProcessor processor;
            // Example: the first record of type T with a null factory caches the no-op processor
            // and returns null; later records of T return null without calling the factory again.
            var factory = createProcessorFactory(type, variables);
            if (factory == null) {
                // Could not create processor, use NOOP to avoid retrying to create it
                processor = NOOP_PROCESSOR;
            } else {
                // With parameters, creation goes to createParameterizedProcessor along with the
                // factory; otherwise the factory builds one processor right away against the
                // output.
                if (parameters.length != 0) {
                    processor = createParameterizedProcessor(definition, parameters, factory);
                } else {
                    processor = factory.create(definition, output);
                }
                // The condition is resolved against this type once, here, rather than for each
                // record.
                processor = addCondition(metric.observable(), processor, type);
            }
            processors.put(type, processor);
            cached = processor;
        }
        return cached == NOOP_PROCESSOR ? null : cached;
    }

    protected abstract boolean isApplicable(final ResolvedActivityType type, IVariableContext variables);
    protected abstract boolean isApplicable(final ResolvedEventType type, IVariableContext variables);
    protected abstract @Nullable MetricProcessorSupplier createProcessorFactory(final ResolvedPropertyBag type, IVariableContext variables);

    /**
     * Returns null, so by default a metric needs no key in the variable context.
     */
    @Override
    public @Nullable Observable getVariableKey(final ResolvedActivityType type) {
        return null;
    }

    /**
     * Checks that the first event and the compared event belong to the same activity type. If the
     * first event starts an activity, that activity must match the compared anchor's activity;
     * otherwise the first event's parent activity must match it. A mismatch logs a warning and
     * returns false.
     */
    protected boolean verifyAnchorsConsistency(EventAnchor anchor, EventAnchor firstAnchor, ResolvedEventType firstEventType) {
        var startedActivity = firstEventType.startedActivity();
        if (startedActivity != null) {
            if (!startedActivity.matches(anchor.activity())) {
                log.warn("Ignoring metric {} because the initial event {} starts an activity of type {} that is different from the parent type of the compared event {}.",
                        metric, firstAnchor, startedActivity, anchor);
                return false;
            }
        } else if (!firstEventType.parentActivity().matches(anchor.activity())) {
            log.warn("Ignoring metric {} because the initial event {} and the compared event {} belongs to a different activity type.",
                    metric, firstAnchor, anchor);
            return false;
        }
        return true;
    }
}
