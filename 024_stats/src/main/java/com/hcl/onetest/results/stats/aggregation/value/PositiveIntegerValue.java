package com.hcl.onetest.results.stats.aggregation.value;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.value.stat.SetDistributionValue;

import lombok.EqualsAndHashCode;

/**
 * A non-negative integer measurement, e.g. the index of an enumeration value.
 */
@EqualsAndHashCode
public class PositiveIntegerValue implements PrimitiveValue {

    private final int value;

    public PositiveIntegerValue(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Negative value: " + value);
        }
        this.value = value;
    }

    public int value() {
        return value;
    }

    @Override
    public ValueKind kind() {
        return ValueKind.POSITIVE_INTEGER;
    }

    @Override
    public int compareTo(Value o) {
        return Integer.compare(value, ((PositiveIntegerValue) o).value);
    }

    @Override
    public String toString() {
        return "PositiveInteger[" + value + "]";
    }

    /**
     * Counts the values in {@code size} buckets, one per possible value.
     */
    public static IValueAggregator<PositiveIntegerValue, SetDistributionValue> distributionAggregator(int size) {
        return new IValueAggregator<>() {
            private final int[] counts = new int[size];

            @Override
            public void add(PositiveIntegerValue val) {
                counts[val.value]++;
            }

            @Override
            public SetDistributionValue getResult() {
                return new SetDistributionValue(counts.clone());
            }
        };
    }
}
