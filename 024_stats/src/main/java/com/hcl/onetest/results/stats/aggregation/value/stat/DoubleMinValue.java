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
 * Minimum of double observations.
 */
@EqualsAndHashCode(callSuper = false)
@RequiredArgsConstructor
public class DoubleMinValue extends StatValue {

    protected final double min;

    public double min() {
        return min;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_MIN;
    }

    @Override
    public Value getComponent(StatType type) {
        if (type == StatType.MIN) return new DoubleValue(min);
        throw new NoSuchElementException();
    }

    public static IValueAggregatorNullProducing<DoubleMinValue, DoubleMinValue> minAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private double minValue = Double.POSITIVE_INFINITY;

            @Override
            public void add(DoubleMinValue val) {
                if (val.min() < minValue) minValue = val.min();
            }

            @Override
            public DoubleMinValue getResult() {
                if (minValue == Double.POSITIVE_INFINITY) return null;
                return new DoubleMinValue(minValue);
            }
        };
    }
}
