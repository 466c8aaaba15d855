/*
 * Measures how much a property changes between two events of an activity. An event that matches
 * the relativeTo anchor gets a processor that stores the property value in a local activity
 * variable. An event that matches the metric's own anchor goes through the inherited path into
 * doCreateProcessorFactory, which reads the stored value through the parent activity's variable
 * and builds a diff processor. The metric never applies to activity types, and getVariableKey ties
 * the variable to the anchor's activity.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedProperty;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.Metric;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Applied (statistics identifier name is known) metric that extracts the value from a
 * property in the activity event and a previous property value from a parent activity.
 * <br>
 * The difference between this value and the previous one is used as the stats value.
 *
 */
@Slf4j
class PropertyDiffMetric extends PropertyMetric {

	private final EventAnchor firstAnchor;

	public PropertyDiffMetric(Metric metric, AppliedObservable definition, AppliedParameter[] parameters, AppliedPartition[] partitions) {
		super(metric, definition, parameters, partitions);
		// The relativeTo anchor must be an event anchor; any other anchor makes this cast fail
		// when the metric is constructed.
		this.firstAnchor = (EventAnchor) (Object) metric.observable().relativeTo().anchor();
	}

	@Override
	public MetricProcessors.@Nullable IMetricProcessor createProcessor(ResolvedEventType type, IVariableContext variables, IRawStatsOutput<Value> output) {
		// Events matching the first anchor only store the value; every other event falls through
		// to the base handling, which uses the metric's own anchor.
		if (type.matchesOrInherits(this.firstAnchor)) {
			if (!verifyAnchorsConsistency((EventAnchor) (Object) anchor, this.firstAnchor, type)) {
				// Not a suitable activity
				return null;
			}
			final String requestedProperty = this.metric.observable().relativeTo().property();
			final @Nullable ResolvedProperty property = type.findProperty(requestedProperty);
			if (property == null) {
				log.warn("Ignoring metric {} because the target property {} does not exist on {}.",
						metric, requestedProperty, type);
				return null;
			}
			final MetricProcessors.ValueExtractor extractor = MetricProcessors.propertyExtractor(property);
			// Both the storing side and the diff side reject extractors that cannot compute
			// differences, so a stored value is always diffable.
			if (!extractor.isDiffSupported()) {
				log.warn("Ignoring metric {} because the target property {} (type {}) on {} is not compatible with diff computation.",
						metric, property.name(), property.type(), type);
				return null;
			}
			return addCondition(
					this.metric.observable().relativeTo(),
					MetricProcessors.createStorePropertyProcessor(
							variables.getLocalActivityVariableIndex(type, metric.observable()),
							extractor),
					type);
		} else {
			return super.createProcessor(type, variables, output);
		}
	}

	@Override
	protected boolean isApplicable(ResolvedActivityType type, IVariableContext variables) {
		// Always false, so this metric is never processed on activity types, only on events.
		return false;
	}

	@Override
	protected MetricProcessors.@Nullable MetricProcessorSupplier doCreateProcessorFactory(ResolvedPropertyBag type, IVariableContext variables, Aggregation aggregation, ResolvedProperty property) {
		// The earlier value is read through the parent activity's variable, which the store
		// processor on the first event filled.
		final int varIndex = variables.getParentActivityVariableIndex((ResolvedEventType) type, this.metric.observable());
		final MetricProcessors.ValueExtractor extractor = MetricProcessors.propertyExtractor(property);
		if (!extractor.isDiffSupported()) {
			log.warn("Ignoring metric {} because the target property {} (type {}) on {} is not compatible with diff computation.",
					metric, property.name(), property.type(), type);
			return null;
		}

		return (def, out) -> MetricProcessors.createLogPropertyDiffProcessor(
				parts -> createMetricHandle(def, aggregation, parts, out),
				this.partitions,
				varIndex,
				extractor);
	}

	@Override
	public Observable getVariableKey(ResolvedActivityType type) {
		// Only activity types matching the anchor's activity get a variable key; every other type
		// gets null, so no variable is allocated for it.
		if (type.matchesOrInherits(((EventAnchor) (Object) this.anchor).activity())) {
			return this.metric.observable();
		}
		return null;
	}

	@Override
	public String toString() {
		return "[Diff]" + metric;
	}
}
