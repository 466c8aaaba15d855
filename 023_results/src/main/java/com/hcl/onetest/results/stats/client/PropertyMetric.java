/*
 * Builds the processor factory for a metric that reads one property of an activity or an event. It
 * finds the property on the resolved type, derives a measurement type from the property's kind,
 * and builds an aggregation from the requested stat types or defaults for that kind. It then
 * passes these to doCreateProcessorFactory, which subclasses override. If any step fails, it logs
 * a warning and returns null, so the metric is skipped for that type.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedProperty;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.MeasurementType;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.StatType;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Applied (statistics identifier name is known) metric that extracts the value from a
 * property in the activity event.
 */
@Slf4j
class PropertyMetric extends BaseMetric {
	protected final Anchor anchor;

	public PropertyMetric(Metric metric, AppliedObservable definition, AppliedParameter[] parameters, AppliedPartition[] partitions) {
		super(metric, definition, parameters, partitions);
		this.anchor = metric.observable().anchor();
	}

	@Override
	protected boolean isApplicable(ResolvedActivityType type, IVariableContext variables) {
		// Activity types match only an ActivityAnchor, and event types only an EventAnchor, so an
		// anchor applies to exactly one of the two overloads.
		return (this.anchor instanceof ActivityAnchor) && type.matchesOrInherits((ActivityAnchor) this.anchor);
	}

	@Override
	protected boolean isApplicable(ResolvedEventType type, IVariableContext variables) {
		return ((Object) this.anchor instanceof EventAnchor) && type.matchesOrInherits((EventAnchor) (Object) this.anchor);
	}

	@Override
	protected MetricProcessors.@Nullable MetricProcessorSupplier createProcessorFactory(ResolvedPropertyBag type, IVariableContext variables) {
		final ResolvedProperty property = type.findProperty(this.metric.observable().property());
		if (property == null) {
			log.warn("Ignoring metric {} because the target property {} does not exist on {}.",
					this.metric, this.metric.observable().property(), type);
			return null;
		}

		// Null here means the property's kind has no measurement type or the requested stats are
		// incompatible; a warning has already been logged.
		final Aggregation aggr = getActualAggregation(property);
		if (aggr == null) {
			return null;
		}

		return doCreateProcessorFactory(type, variables, aggr, property);
	}

	protected MetricProcessors.@Nullable MetricProcessorSupplier doCreateProcessorFactory(ResolvedPropertyBag type, IVariableContext variables, Aggregation aggregation, ResolvedProperty property) {
		// Metric handles are created lazily from the partition terms found at processing time,
		// using the aggregation chosen here.
		return (def, out) -> MetricProcessors.createLogPropertyProcessor(
				parts -> createMetricHandle(def, aggregation, parts, out),
				this.partitions,
				property);
	}

	private @Nullable Aggregation getActualAggregation(ResolvedProperty property) {
		final MeasurementType measurementType = getMeasurementType(property);
		if (measurementType == null) {
			log.warn("Ignoring metric {} because the target property {} (type {}) does not support statistics.",
					metric, property.name(), property.type());
			return null;
		}

		StatType[] statTypes = this.metric.statTypes();
		// A null value means no stat types were requested, so defaults follow from the property
		// kind; for example, an INTEGER property gets AVERAGE.
		if (statTypes == null) {
			statTypes = getDefaultStatTypes(property.type().kind());
		}

		try {
			return measurementType.createAggregation(statTypes);
		} catch (MeasurementType.UnsupportedAggregation e) {
			log.warn("Ignoring metric {} because the target property {} (type {}) is incompatible with the requested statistics type(s) {}.",
					this.metric, property.name(), property.type(), e.getUnsupportedTypes());
			return null;
		}
	}

	private static @Nullable StatType[] getDefaultStatTypes(PropertyType.Kind kind) {
		switch (kind) {
			case INTEGER:
			case DURATION:
			case FLOAT:
				return new StatType[] { StatType.AVERAGE };
			case BOOLEAN:
			case ENUM:
				return new StatType[] { StatType.DISTRIBUTION };
			case STRING:
				return new StatType[] { StatType.LAST_VALUE };
			case BLOB:
			case LIST:
			case MAP:
			case JSON:
				// These kinds have no measurement type, so getActualAggregation returns before
				// reaching this case.
				return new StatType[] { };
			default:
				// Any kind not listed above is treated as an illegal state.
				throw new IllegalStateException();
		}
	}

	private static @Nullable MeasurementType getMeasurementType(ResolvedProperty property) {
		switch (property.type().kind()) {
			case INTEGER:
			case DURATION:
				// Durations are aggregated as integer measurements.
				return MeasurementType.INTEGER;
			case FLOAT:
				return MeasurementType.FLOAT;
			case BOOLEAN:
				return MeasurementType.BOOLEAN;
			case ENUM:
				// The enumeration measurement is sized by the number of enum values; for example,
				// a three-valued enum gives enumeration(3).
				return MeasurementType.enumeration(property.enumType().values().size());
			case STRING:
				return MeasurementType.STRING;
			case BLOB:
			case LIST:
			case MAP:
			case JSON:
				return null;
			default:
				throw new IllegalStateException();
		}
	}

	@Override
	public String toString() {
		return "[Value]" + this.metric;
	}
}
