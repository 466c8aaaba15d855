/*
 * Wraps a single double sum served as the SUM stat component, and supplies an aggregator that adds
 * sums together. Unlike the range and average aggregators, sumAggregator never returns null: with
 * nothing added, its result is a sum of 0.0.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.NoSuchElementException;
import java.util.Set;

public class DoubleSumValue extends StatValue {

    protected final double sum;

    public DoubleSumValue(final double sum) {
        this.sum = sum;
    }

    public double sum() {
        return sum;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_SUM;
    }

    @Override
    public Value getComponent(final StatType type) {
        // Any type other than SUM throws NoSuchElementException.
        if (type == StatType.SUM) return new DoubleValue(sum);
        throw new NoSuchElementException();
    }

    public static IValueAggregator<DoubleSumValue, DoubleSumValue> sumAggregator() {
        return new DoubleSumAggregator<>() {
            @Override
            public DoubleSumValue getResult() {
                return new DoubleSumValue(sum);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DoubleSumValue other)) return false;
        if (!other.canEqual(this)) return false;
        // Double.compare keeps equality consistent with Double.hashCode for NaN and signed zero.
        return Double.compare(sum(), other.sum()) == 0;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DoubleSumValue;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + Double.hashCode(sum());
        return result;
    }

    /**
     * Base for sum aggregators; sum is protected so subclasses, and the stddev aggregator's mean
     * calculation, can read the running total directly.
     */
    static abstract class DoubleSumAggregator<V extends DoubleSumValue> implements IValueAggregator<V, V> {

        protected double sum = 0.0;

        @Override
        public void add(final DoubleSumValue val) {
            sum += val.sum();
        }
    }
}
