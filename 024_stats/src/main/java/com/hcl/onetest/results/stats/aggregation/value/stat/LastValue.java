/*
 * Wraps one value of any Value type as the LAST_VALUE component. It also supplies an aggregator
 * that keeps whichever value was added most recently, so the result depends on the order of add
 * calls.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.Nullable;

public class LastValue<V extends Value> extends StatValue {
    
    private final V last;

    public LastValue(final V last) {
        this.last = last;
    }

    public V last() {
        return last;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_LAST_VALUE;
    }

    @Override
    public Value getComponent(final StatType type) {
        // Returns the stored object itself rather than a new wrapper, unlike the numeric stats.
        if (type == StatType.LAST_VALUE) return last;
        throw new NoSuchElementException();
    }

    public static <V extends Value> IValueAggregatorNullProducing<LastValue<V>, LastValue<V>> lastValueAggregator() {

        // Each add overwrites the previous value; getResult wraps whatever is held, which is null
        // before the first add.
        return new IValueAggregatorNullProducing<>() {

            private V last;

            @Override
            public void add(final LastValue<V> value) {
                last = value.last();
            }

            @Override
            public @Nullable LastValue<V> getResult() {
                return new LastValue<>(last);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LastValue<?> other)) return false;
        if (!other.canEqual(this)) return false;
        // Objects.equals lets two null wrapped values compare equal.
        return Objects.equals(last(), other.last());
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LastValue;
    }

    @Override
    public int hashCode() {
        int result = 1;
        Object lastValue = last();
        // A null wrapped value hashes as the constant 43.
        result = result * 59 + (lastValue == null ? 43 : lastValue.hashCode());
        return result;
    }
}
