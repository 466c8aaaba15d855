/*
 * Holds a long total as a statistic with a single SUM component, and supplies an aggregator that
 * adds totals together. The abstract aggregator keeps its running sum in a protected field that
 * subclasses and the standard deviation aggregator read directly.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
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
public class LongSumValue extends StatValue {

    protected final long sum;

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_SUM;
    }

    @Override
    public Value getComponent(StatType type) {
        if (type == StatType.SUM) {
            return new LongValue(sum);
        }
        throw new NoSuchElementException();
    }

    /**
     * Unlike the other aggregators here, this one never yields null: with no input the result is a
     * sum of 0.
     */
    public static IValueAggregator<LongSumValue, LongSumValue> sumAggregator() {
        return new LongSumAggregator<>() {
            @Override
            public LongSumValue getResult() {
                return new LongSumValue(sum);
            }

        };
    }

    abstract static class LongSumAggregator<V extends LongSumValue> implements IValueAggregator<V, V> {

        protected long sum = 0L;

        @Override
        public void add(V val) {
            // Addition follows Java long arithmetic, so a total past Long.MAX_VALUE wraps around
            // without an error.
            sum += val.sum();
        }
    }

}
