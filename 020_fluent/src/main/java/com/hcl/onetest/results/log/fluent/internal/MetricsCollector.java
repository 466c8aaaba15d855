/*
 * Checks the statistic types requested by a stats-metric annotation against what the observed
 * event or property can support, then turns the annotation into a conditional metric appended to a
 * shared list. Each add method validates first and then calls fillMetric. fillMetric applies the
 * annotation's condition, optionally rebases the observable on a reference event, then sets stat
 * types, parameters and partitions. Activities, partitions and the default namespace all come from
 * the injected PartitionResolver. Problems are recorded in the given sub-validation rather than
 * thrown.
 */
package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.fluent.annotations.StatsMetric;
import com.hcl.onetest.results.log.fluent.annotations.To;
import com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames;
import com.hcl.onetest.results.log.fluent.internal.annotations.StatsMetricAnnotation;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.stats.plan.Condition;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.plan.Partition;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * This class is a helper for processing metric definitions.
 */
@RequiredArgsConstructor
class MetricsCollector {
    /**
     * An event with no relative reference can only be counted, so COUNT is its only accepted type.
     */
    private static final List<StatType> METRIC_EVENT_TYPES = Arrays.asList(StatType.COUNT);
    /**
     * Types accepted for numeric kinds (duration, float, integer), and for event metrics that have
     * a relative reference.
     */
    private static final List<StatType> METRIC_NUMERIC_TYPES = Arrays.asList(StatType.AVERAGE,
            StatType.CENTILES,
            StatType.COUNT,
            StatType.HIGHEST_EXTENT,
            StatType.LAST_VALUE,
            StatType.LOWEST_EXTENT,
            StatType.MAX,
            StatType.MIN,
            StatType.STDDEV,
            StatType.SUM);
    /**
     * Types accepted for enum and boolean properties.
     */
    private static final List<StatType> METRIC_ENUM_TYPES = Arrays.asList(StatType.COUNT,
            StatType.DISTRIBUTION,
            StatType.LAST_VALUE);
    /**
     * Types accepted for string properties.
     */
    private static final List<StatType> METRIC_STRING_TYPES = Arrays.asList(StatType.COUNT,
            StatType.CONCATENATION,
            StatType.LAST_VALUE);

    /**
     * Metrics accumulate in the order the add methods are called; the getter exposes this same
     * list.
     */
    @Getter
    private final List<FluentLogImpl.ConditionalMetric> metrics = new ArrayList<>();
    private final PartitionResolver partitionResolver;

    /**
     * Registers a metric observing occurrences of the anchored event.
     */
    public void addEventMetric(
            final EventAnchor anchor,
            StatsMetric m,
            final Validation.SubValidation validation) {
        validateEventMetricType(m, validation);
        metrics.add(fillMetric(Observable.event(anchor), m, validation));
    }

    /**
     * Registers a metric observing the named property under the anchor; the property's schema kind
     * decides which stat types are allowed.
     */
    public void addValueMetric(
            final Anchor anchor,
            final String name,
            final PropertyType schemaType,
            StatsMetric m,
            final Validation.SubValidation validation) {
        validateMetricType(m.types(), name, schemaType, validation);
        metrics.add(fillMetric(Observable.value(anchor, name), m, validation));
    }

    public String getDefaultNamespace() {
        return partitionResolver.getDefaultNamespace();
    }

    /**
     * Every requested type must appear in the accepted list; an empty request passes trivially.
     * Example: {COUNT, SUM} against the event list {COUNT} fails because SUM is missing.
     */
    private static boolean isAcceptableType(final StatType[] actualTypes, final List<StatType> acceptedTypes) {
        return acceptedTypes.containsAll(Arrays.asList(actualTypes));
    }

    /**
     * A relative reference turns an event metric into a measured elapsed time, so it gets the
     * numeric list instead of count-only.
     */
    static boolean validateEventMetricType(
            final StatsMetric metric,
            final Validation.SubValidation validation) {
        // relative metrics define a "value" metric so they are treated as number metrics
        List<StatType> acceptedTypes = StatsMetricAnnotation.getRelative(metric) == null
                ? METRIC_EVENT_TYPES : METRIC_NUMERIC_TYPES;
        if (!isAcceptableType(metric.types(), acceptedTypes)) {
            validation.addProblem(
                    "Annotation @{0}.types defines statistical types that are not compatible with an event metric; only accepted types are: {1}",
                    AnnotationNames.ANN_STATS_METRIC,
                    acceptedTypes);
            return false;
        }
        return true;
    }

    /**
     * Blob, list, map and JSON kinds map to an empty list, so any non-empty request for them fails
     * validation. A kind not listed here throws IllegalStateException.
     */
    private static List<StatType> getAcceptedMetricTypes(final PropertyType propertyType) {
        switch (propertyType.kind()) {
        case ENUM:
        case BOOLEAN:
            return METRIC_ENUM_TYPES;
        case DURATION:
        case FLOAT:
        case INTEGER:
            return METRIC_NUMERIC_TYPES;
        case STRING:
            return METRIC_STRING_TYPES;
        case BLOB:
        case LIST:
        case MAP:
        case JSON:
            return Collections.emptyList();
        default:
            // unsupported property kind
            throw new IllegalStateException();
        }
    }

    static boolean validateMetricType(
            final StatType[] types,
            final String propertyName,
            final PropertyType propertyType,
            final Validation.SubValidation validation) {
        List<StatType> acceptedTypes = getAcceptedMetricTypes(propertyType);
        if (!isAcceptableType(types, acceptedTypes)) {
            // An empty accepted list is shown as "none" instead of "[]".
            validation.addProblem(
                    "Annotation @{0}.types defines statistical types that are not compatible with the property ''{1}''; accepted types for properties of type {2} are: {3}",
                    AnnotationNames.ANN_STATS_METRIC,
                    propertyName,
                    propertyType,
                    acceptedTypes.isEmpty() ? "none" : acceptedTypes);
            return false;
        }
        return true;
    }

    /**
     * Fill the remaining parameters of this metric from its annotation.
     */
    private FluentLogImpl.ConditionalMetric fillMetric(
            Observable.ObservableBuilder builder,
            final StatsMetric metric,
            final Validation.SubValidation validation) {
        // An empty condition string means the metric is unconditional.
        if (!metric.condition().isEmpty()) {
            builder.when(Condition.parseExpression(metric.condition()));
        }

        To relative = StatsMetricAnnotation.getRelative(metric);
        if (relative != null) {
            // fillRelative can return a different builder, either elapsed time since an event or a
            // value minus an event property, so the reference must be reassigned.
            builder = fillRelative(relative, builder, validation);
        }

        // Setting stat types turns the observable builder into a metric builder; anything that
        // changes the observable must happen before this line.
        var mbuilder = builder.statTypes(metric.types());
        fillParameters(metric, mbuilder, validation);
        fillPartitions(metric, mbuilder, validation);

        // The annotation's profiles travel with the built metric as a list.
        return new FluentLogImpl.ConditionalMetric(mbuilder.build(), Arrays.asList(metric.profiles()));
    }

    private void fillPartitions(
            final StatsMetric metric,
            final Metric.MetricBuilder builder,
            final Validation.SubValidation validation) {
        // The combined length is only used to size the list and to skip the builder call when
        // nothing is declared. Unresolved entries are dropped, so the array passed on can be
        // shorter than count, or even empty.
        int count = metric.partitionBy().length + metric.partitionStack().length;
        if (count > 0) {
            List<Partition> partitions = new ArrayList<>(count);
            // Default partitions from partitionBy come first, followed by stacked partitions, in
            // declaration order.
            for (var partClass : metric.partitionBy()) {
                Partition resolved = partitionResolver
                        .resolveDefault(partClass, AnnotationNames.ANNP_STATS_METRIC_PARTITION_BY, validation);
                if (resolved != null) {
                    partitions.add(resolved);
                }
            }
            for (var stack : metric.partitionStack()) {
                Partition resolved = partitionResolver.resolveStack(stack, validation);
                if (resolved != null) {
                    partitions.add(resolved);
                }
            }
            builder.partitionBy(partitions.toArray(Partition[]::new));
        }
    }

    private void fillParameters(
            final StatsMetric metric,
            final Metric.MetricBuilder builder,
            final Validation.SubValidation validation) {
        // Same pattern as fillPartitions: parameterizeBy entries first, then explicit parameter
        // references.
        int count = metric.parameterizeBy().length + metric.parameters().length;
        if (count > 0) {
            List<Partition> partitions = new ArrayList<>(count);
            for (var parmClass : metric.parameterizeBy()) {
                Partition resolved = partitionResolver
                        .resolveDefault(parmClass, AnnotationNames.ANNP_STATS_METRIC_PARAMETERIZE_BY, validation);
                if (resolved != null) {
                    // Parameters must be root keys. A default key that resolves with a parent
                    // partition is reported and left out.
                    if (resolved.parent() != null) {
                        validation.addProblem(
                                "Annotation @{0} refers to an activity with a key that has a parent; metric parameters can "
                                        + "only refer to root keys. To refer to the property activity as a root key, use @{1} instead.",
                                AnnotationNames.ANNP_STATS_METRIC_PARAMETERIZE_BY,
                                AnnotationNames.ANNP_STATS_METRIC_PARAMETERS);
                    } else {
                        partitions.add(resolved);
                    }
                }
            }
            // Explicit references are resolved without a parent, so they are roots by
            // construction.
            for (var ref : metric.parameters()) {
                Partition resolved = partitionResolver.resolveReference(ref, validation);
                if (resolved != null) {
                    partitions.add(resolved);
                }

            }
            builder.parameterizeBy(partitions.toArray(Partition[]::new));
        }
    }

    /**
     * Rebases the observable on an event of another activity. If the activity class cannot be
     * resolved, a problem is recorded and the builder is returned unchanged.
     */
    private Observable.ObservableBuilder fillRelative(
            final To relative, Observable.ObservableBuilder builder,
            final Validation.SubValidation validation) {
        FluentLogImpl.ApiActivity activity = partitionResolver.resolveActivity(relative.activity());
        if (activity == null) {
            validation.addProblem(
                    "Annotation @{0}.relative().To(activity) refers to the non-activity class {1}; "
                            + "it must refer to an activity class included in this schema or a dependent schema.",
                    AnnotationNames.ANN_STATS_METRIC,
                    relative.activity().getName());
        } else {
            ActivityAnchor activityAnchor = activity.toAnchor();
            // The reference event is anchored under the resolved activity's anchor.
            EventAnchor eventAnchor = EventAnchor.of(relative.event(), activityAnchor);
            // The builder's type selects the branch. A countable builder measures elapsed time
            // since the event. Any other builder is cast to a measurable builder and measures its
            // value minus the event's property.
            if (builder instanceof Observable.CountableBuilder) {
                // An event metric
                if (!relative.property().isEmpty()) {
                    validation.addProblem(
                            "Annotation @{0}.relative().To(property) should not be specified for an event metric.",
                            AnnotationNames.ANN_STATS_METRIC);
                }
                builder = ((Observable.CountableBuilder) builder).elapsedTimeSinceEvent(eventAnchor);
            } else {
                // A value metric
                if (relative.property().isEmpty()) {
                    validation.addProblem(
                            "Annotation @{0}.relative().To(property) must be specified for a property metric.",
                            AnnotationNames.ANN_STATS_METRIC);
                }
                // This runs even when the property name is empty; that case has already been
                // recorded as a problem above.
                builder = ((Observable.MeasurableBuilder) builder).minus(eventAnchor, relative.property());
            }
            // The relative reference's own condition is applied to the rebased builder, in
            // addition to any condition set on the original builder.
            if (!relative.condition().isEmpty()) {
                builder.when(Condition.parseExpression(relative.condition()));
            }
        }
        return builder;
    }
}
