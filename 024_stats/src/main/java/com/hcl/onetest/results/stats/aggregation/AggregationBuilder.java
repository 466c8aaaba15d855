/*
 * Tracks which requested stat types are still uncovered while aggregations are chosen: each add
 * drops the stat types its aggregation's value type covers, the is*Requested checks consult only
 * what remains, and build succeeds only once nothing remains.
 */
package com.hcl.onetest.results.stats.aggregation;

import com.hcl.onetest.results.stats.plan.StatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

class AggregationBuilder {
    private final List<TypedAggregation<?, ?>> aggregations = new ArrayList<>();
    private final Set<StatType> requested;

    public AggregationBuilder(StatType[] types) {
        // EnumSet.copyOf throws IllegalArgumentException on an empty array, so at least one type
        // must be requested.
        requested = EnumSet.copyOf(Arrays.asList(types));
    }

    public void add(TypedAggregation<?, ?> aggr) {
        aggregations.add(aggr);
        // After this, the queries below return false for covered types, so callers see only the
        // still-missing stats.
        requested.removeAll(aggr.statValueType().components());
    }

    public boolean isRequested(StatType type) {
        return requested.contains(type);
    }

    public boolean isCountRequested() {
        return isRequested(StatType.COUNT);
    }

    public boolean isSumRequested() {
        return isRequested(StatType.SUM);
    }

    public boolean isExtentRequested() {
        return isRequested(StatType.LOWEST_EXTENT) || isRequested(StatType.HIGHEST_EXTENT);
    }

    public boolean isRangeRequested() {
        return isRequested(StatType.MIN) && isRequested(StatType.MAX);
    }

    public boolean isAverageRequested() {
        // Average is also wanted when count and sum are both still open.
        return isRequested(StatType.AVERAGE) || (isCountRequested() && isSumRequested());
    }

    public Aggregation build() throws MeasurementType.UnsupportedAggregation {
        if (!requested.isEmpty()) {
            throw new MeasurementType.UnsupportedAggregation(Collections.unmodifiableList(new ArrayList<>(requested)));
        } else if (aggregations.isEmpty()) {
            throw new UnsupportedOperationException(); //We must select at least one aggregation
        } else if (aggregations.size() == 1) {
            return aggregations.get(0);
        } else {
            return Aggregation.compound(aggregations.toArray(new TypedAggregation[0]));
        }
    }
}
