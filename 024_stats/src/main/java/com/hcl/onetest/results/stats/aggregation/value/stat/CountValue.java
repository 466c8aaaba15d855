package com.hcl.onetest.results.stats.aggregation.value.stat;

import java.util.NoSuchElementException;
import java.util.Set;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.PositiveIntegerValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

/**
 * Number of measurements; base of the stat values that carry a count.
 */
public class CountValue extends StatValue {

    protected final int count;

    public CountValue(int count) {
        this.count = count;
    }

    public int count() {
        return count;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_COUNT;
    }

    @Override
    public Value getComponent(StatType type) {
        if (type == StatType.COUNT) {
            return new PositiveIntegerValue(count);
        }
        throw new NoSuchElementException();
    }

    /**
     * Adds the counts; null when nothing was added.
     */
    public static IValueAggregatorNullProducing<CountValue, CountValue> countAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private boolean empty = true;
            private int total;

            @Override
            public void add(CountValue value) {
                total += value.count();
                empty = false;
            }

            @Override
            public CountValue getResult() {
                return empty ? null : new CountValue(total);
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CountValue other)) return false;
        if (!other.canEqual(this)) return false;
        return count == other.count;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CountValue;
    }

    @Override
    public int hashCode() {
        return 59 + count;
    }
}
