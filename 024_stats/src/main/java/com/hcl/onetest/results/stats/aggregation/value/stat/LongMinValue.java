/*
 * Holds a single long minimum as a statistic value that exposes only the MIN component, and
 * supplies an aggregator that folds many such values into the smallest minimum seen. Aggregation
 * is stateful: callers add values one by one and then read getResult, which yields null when
 * nothing usable was added.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.NoSuchElementException;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@EqualsAndHashCode(callSuper = false)
@RequiredArgsConstructor
public class LongMinValue extends StatValue {

    protected final long min;

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_MIN;
    }

    @Override
    public Value getComponent(StatType type) {
        if (type == StatType.MIN) {
            return new LongValue(min);
        }
        throw new NoSuchElementException();
    }

    /**
     * Each call returns a fresh aggregator with its own running minimum, so for inputs with mins
     * 7, 3 and 5 the result holds 3.
     */
    public static IValueAggregatorNullProducing<LongMinValue, LongMinValue> minAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private long minValue = Long.MAX_VALUE;

            @Override
            public void add(LongMinValue val) {
                if (val.min() < minValue) {
                    minValue = val.min();
                }
            }

            @Override
            public LongMinValue getResult() {
                // Long.MAX_VALUE doubles as the empty marker, so no input, or inputs whose mins
                // all equal Long.MAX_VALUE, give null.
                if (minValue == Long.MAX_VALUE) {
                    return null;
                } else {
                    return new LongMinValue(minValue);
                }
            }
        };
    }
}
