/*
 * Collects the metrics of one or more stats plans and shares the applied objects they reference.
 * Observables, parameters and partitions are each deduplicated by their plan definition, so
 * metrics that name the same one use a single instance and its handle. Partition parents are added
 * before their children and linked to the shared parent. For each activity or event type, the plan
 * then yields the metric processors, the parameter and partition processors, and the variable keys
 * that its metrics need.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.client.MetricProcessors.IMetricProcessor;
import com.hcl.onetest.results.stats.client.PartitionProcessors.IPartitionProcessor;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.plan.Partition;
import com.hcl.onetest.results.stats.plan.StatsPlan;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/** A stats plan with metric, partition and parameters applied (instantiated) */
class AppliedStatsPlan {
    private final Object lock = new Object[0];
    private final Map<Observable, AppliedObservable> observables = new HashMap<>();
    private final Map<Partition, AppliedPartition> partitions = new HashMap<>();
    private final Map<Partition, AppliedParameter> parameters = new HashMap<>();
    private final List<AppliedMetric> metrics = new ArrayList<>();

    /**
     * Each metric has its observable, parameters and partitions resolved through the shared maps
     * before AppliedMetric.create picks its concrete kind. The doGetOrAdd helpers take no lock of
     * their own and run here under lock.
     */
    public void add(StatsPlan plan) {
        synchronized (lock) {
            for (Metric m : plan.metrics()) {
                metrics.add(AppliedMetric.create(
                        m,
                        observables.computeIfAbsent(m.observable(), AppliedObservable::new),
                        doGetOrAddParameters(m.observableParameters()),
                        getOrAddPartitions(m.partitions())
                ));
            }
        }
    }

    public AppliedPartition getOrAddPartition(final Partition partition) {
        synchronized (lock) {
            return doGetOrAddPartition(partition);
        }
    }

    /**
     * Runs under the caller's lock and keeps the plan's partition order in the returned array.
     */
    private AppliedPartition[] getOrAddPartitions(final List<Partition> partitions) {
        return partitions.stream().map(this::doGetOrAddPartition).toArray(AppliedPartition[]::new);
    }

    /**
     * Recursion resolves the parent chain first: for C under B under A, A and B are found or
     * created before C, and C links to the shared B.
     */
    private AppliedPartition doGetOrAddPartition(final Partition partition) {
        var ret = partitions.get(partition);
        if (ret != null) {
            return ret;
        }

        AppliedPartition parent;
        if (partition.parent() != null) {
            parent = doGetOrAddPartition(partition.parent());
        } else {
            parent = null;
        }

        ret = new AppliedPartition(partition, parent);
        partitions.put(partition, ret);
        return ret;
    }

    public AppliedParameter getOrAddParameter(final Partition partition) {
        synchronized (lock) {
            return doGetOrAddParameter(partition);
        }
    }

    private AppliedParameter[] doGetOrAddParameters(final List<Partition> partitions) {
        return partitions.stream().map(this::doGetOrAddParameter).toArray(AppliedParameter[]::new);
    }

    /**
     * Parameters are keyed by their Partition definition, so an equal definition returns the
     * existing instance.
     */
    private AppliedParameter doGetOrAddParameter(final Partition partition) {
        return parameters.computeIfAbsent(partition, AppliedParameter::new);
    }

    /**
     * Metrics that do not apply to the type return null and are dropped; the stream is lazy, so
     * processors are created only as it is consumed.
     */
    public Stream<IMetricProcessor> createMetricProcessors(final ResolvedActivityType context, IVariableContext variables, IRawStatsOutput<Value> output) {
        return metrics.stream().
                map(m -> m.createProcessor(context, variables, output)).
                filter(Objects::nonNull);
    }

    public Stream<IMetricProcessor> createMetricProcessors(final ResolvedEventType context, IVariableContext variables, IRawStatsOutput<Value> output) {
        return metrics.stream().
                map(m -> m.createProcessor(context, variables, output)).
                filter(Objects::nonNull);
    }

    /**
     * Either half of the stream can yield null where createProcessor returns null, that is, for a
     * missing or unsupported property.
     */
    public Stream<IPartitionProcessor> createPartitionProcessors(
            final ResolvedActivityType type,
            IRawStatsOutput<Value> output) {
        // Parameter processors first, then partition processors with parents before their children
        return Stream.concat(
                parameters.values().stream().
                        filter(p -> p.isApplicableTo(type)).
                        map(p -> p.createProcessor(type)),
                partitions.values().stream().
                        filter(p -> p.isApplicableTo(type)).
                        sorted().
                        map(p -> p.createProcessor(type, output))
        );
    }

    public Stream<IPartitionProcessor> createPartitionProcessors(final ResolvedEventType type, IRawStatsOutput<Value> output) {
        return Stream.concat(
                parameters.values().stream().
                        filter(p -> p.isApplicableTo(type)).
                        map(p -> p.createProcessor(type)),
                partitions.values().stream().
                        filter(p -> p.isApplicableTo(type)).
                        sorted().
                        map(p -> p.createProcessor(type, output))
        );
    }

    /**
     * Several metrics can ask for the same key; distinct keeps one copy of each, in first-seen
     * order.
     */
    public List<Observable> getVariableKeys(final ResolvedActivityType type) {
        return metrics.stream().
                map(m -> m.getVariableKey(type)).
                filter(Objects::nonNull).
                distinct().
                toList();
    }
}
