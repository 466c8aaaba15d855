package com.hcl.onetest.results.stats.aggregation.value;

import java.util.ArrayList;
import java.util.List;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.CompoundValue;

/**
 * Gives each value to every aggregator; the result holds the result of each, in order.
 */
class CompoundAggregator<V> implements IValueAggregator<V, CompoundValue> {

    private final List<? extends IValueAggregator<V, ?>> aggregators;

    CompoundAggregator(List<? extends IValueAggregator<V, ?>> aggregators) {
        this.aggregators = aggregators;
    }

    @Override
    public void add(V value) {
        for (IValueAggregator<V, ?> a : aggregators) {
            a.add(value);
        }
    }

    @Override
    public CompoundValue getResult() {
        final List<StatValue> values = new ArrayList<>(aggregators.size());
        for (IValueAggregator<V, ?> a : aggregators) {
            values.add(a.getResult());
        }
        return new CompoundValue(values);
    }
}
