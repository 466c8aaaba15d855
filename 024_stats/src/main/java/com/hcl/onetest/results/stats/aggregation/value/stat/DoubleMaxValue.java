package com.hcl.onetest.results.stats.aggregation.value.stat;

import java.util.NoSuchElementException;
import java.util.Set;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

/**
 * Maximum of double observations.
 */
@EqualsAndHashCode(callSuper = false)
@RequiredArgsConstructor
public class DoubleMaxValue extends StatValue {

    protected final double max;

    public double max() {
        return max;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_MAX;
    }

    @Override
    public Value getComponent(StatType type) {
        if (type == StatType.MAX) return new DoubleValue(max);
        throw new NoSuchElementException();
    }

    public static IValueAggregatorNullProducing<DoubleMaxValue, DoubleMaxValue> maxAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private double maxValue = Double.NEGATIVE_INFINITY;

            @Override
            public void add(DoubleMaxValue val) {
                if (val.max() > maxValue) maxValue = val.max();
            }

            @Override
            public DoubleMaxValue getResult() {
                if (maxValue == Double.NEGATIVE_INFINITY) return null;
                return new DoubleMaxValue(maxValue);
            }
        };
    }
}
