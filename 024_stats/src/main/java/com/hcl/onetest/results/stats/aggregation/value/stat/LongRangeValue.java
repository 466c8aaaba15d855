/*
 * Holds a long minimum and maximum pair as a statistic with MIN and MAX components, and supplies
 * an aggregator that widens a running range over the values added to it. The shared abstract
 * aggregator keeps the running bounds and leaves getResult to subclasses, which read its protected
 * min and max directly.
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
public class LongRangeValue extends StatValue {

    protected final long min;
    protected final long max;

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_RANGE;
    }

    @Override
    public Value getComponent(StatType type) {
        // Only MIN and MAX are answered; any other type throws NoSuchElementException.
        switch (type) {
            case MIN: return new LongValue(min);
            case MAX: return new LongValue(max);
            default: throw new NoSuchElementException();
        }
    }

    public static IValueAggregatorNullProducing<LongRangeValue, LongRangeValue> rangeAggregator() {
        return new LongRangeStatsAggregator<>() {
            @Override
            public LongRangeValue getResult() {
                // Only min is checked, since any input whose min is below Long.MAX_VALUE moves it
                // off its start; for inputs (5, 9) and (2, 7) the result is (2, 9).
                if (min == Long.MAX_VALUE) {
                    return null;
                } else {
                    return new LongRangeValue(min, max);
                }
            }

        };
    }

    abstract static class LongRangeStatsAggregator<V extends LongRangeValue> implements IValueAggregatorNullProducing<V, V> {

        /**
         * The bounds start at the opposite extremes so that the first value added replaces both of
         * them.
         */
        protected long min = Long.MAX_VALUE;
        protected long max = Long.MIN_VALUE;

        @Override
        public void add(V val) {
            if (val.min() < min) {
                min = val.min();
            }
            if (val.max() > max) {
                max = val.max();
            }
        }

    }

}
