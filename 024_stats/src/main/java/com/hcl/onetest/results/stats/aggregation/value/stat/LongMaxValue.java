/*
 * Wraps one long maximum as the MAX stat component and supplies an aggregator that keeps the
 * largest max seen, returning null when none was recorded.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.NoSuchElementException;
import java.util.Set;

public class LongMaxValue extends StatValue {

    protected final long max;

    public LongMaxValue(final long max) {
        this.max = max;
    }

    public long max() {
        return max;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_MAX;
    }

    @Override
    public Value getComponent(final StatType type) {
        // Any type other than MAX throws NoSuchElementException.
        if (type == StatType.MAX) return new LongValue(max);
        throw new NoSuchElementException();
    }

    public static IValueAggregatorNullProducing<LongMaxValue, LongMaxValue> maxAggregator() {

        return new IValueAggregatorNullProducing<>() {

            // Long.MIN_VALUE doubles as the empty marker, so getResult yields a value only once
            // some added max exceeds it; for example, adding 4, then 9, then 2 gives 9.
            private long maxValue = Long.MIN_VALUE;

            @Override
            public void add(final LongMaxValue val) {
                if (val.max() > maxValue) maxValue = val.max();
            }

            @Override
            public LongMaxValue getResult() {
                if (maxValue == Long.MIN_VALUE) return null;
                return new LongMaxValue(maxValue);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LongMaxValue other)) return false;
        if (!other.canEqual(this)) return false;
        // Plain == is enough for long fields, and Long.hashCode keeps hashCode consistent with it.
        return max() == other.max();
    }

    protected boolean canEqual(final Object other) {
        // canEqual lets subclasses opt out of equality with a plain LongMaxValue.
        return other instanceof LongMaxValue;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + Long.hashCode(max());
        return result;
    }
}
