package com.hcl.onetest.results.stats.aggregation.value;

import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullAccepting;
import com.hcl.onetest.results.stats.aggregation.value.stat.CompoundValue;

/**
 * Compound aggregator whose components all accept null values.
 */
class CompoundAggregatorNullAccepting<V> extends CompoundAggregator<V> implements IValueAggregatorNullAccepting<V, CompoundValue> {

    CompoundAggregatorNullAccepting(List<IValueAggregatorNullAccepting<V, ?>> aggregators) {
        super(aggregators);
    }

    @Override
    public void add(@Nullable V value) {
        super.add(value);
    }
}
