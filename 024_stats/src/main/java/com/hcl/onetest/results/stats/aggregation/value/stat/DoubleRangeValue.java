/*
 * Holds an immutable closed range of doubles as a min and a max, and exposes them as the MIN and
 * MAX stat components. rangeAggregator merges many ranges into one by widening its bounds with
 * each added range, and builds a new DoubleRangeValue on request.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.NoSuchElementException;
import java.util.Set;

public class DoubleRangeValue extends StatValue {

    protected final double min;
    protected final double max;

    public DoubleRangeValue(final double min, final double max) {
        this.min = min;
        this.max = max;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_RANGE;
    }

    @Override
    public Value getComponent(final StatType type) {
        // Only MIN and MAX are served, each wrapped in a fresh DoubleValue; any other type throws
        // NoSuchElementException.
        switch (type) {
            case MIN:
                return new DoubleValue(min);
            case MAX:
                return new DoubleValue(max);
            default:
                throw new NoSuchElementException();
        }
    }

    public static IValueAggregatorNullProducing<DoubleRangeValue, DoubleRangeValue> rangeAggregator() {
        // Positive infinity in min marks an empty aggregator, so getResult returns null until some
        // added range has a min below it.
        return new DoubleRangeStatsAggregator<>() {
            @Override
            public DoubleRangeValue getResult() {
                // nothing was added
                if (min == Double.POSITIVE_INFINITY) return null;
                return new DoubleRangeValue(min, max);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DoubleRangeValue other)) return false;
        // The reverse canEqual check keeps equality symmetric: a subclass that narrows canEqual
        // will not compare equal to a plain DoubleRangeValue.
        if (!other.canEqual(this)) return false;
        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which matches
        // Double.hashCode.
        if (Double.compare(min(), other.min()) != 0) return false;
        return Double.compare(max(), other.max()) == 0;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DoubleRangeValue;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + Double.hashCode(min());
        result = result * 59 + Double.hashCode(max());
        return result;
    }

    /**
     * Shared accumulator for range aggregators, with subclasses supplying getResult. The bounds
     * start at opposite infinities so the first added range sets both; for example, adding [3,8]
     * then [1,5] leaves min 1 and max 8.
     */
    static abstract class DoubleRangeStatsAggregator<V extends DoubleRangeValue>
            implements IValueAggregatorNullProducing<V, V> {

        protected double min = Double.POSITIVE_INFINITY;
        protected double max = Double.NEGATIVE_INFINITY;

        @Override
        public void add(final V val) {
            if (val.min() < min) min = val.min();
            if (val.max() > max) max = val.max();
        }
    }
}
