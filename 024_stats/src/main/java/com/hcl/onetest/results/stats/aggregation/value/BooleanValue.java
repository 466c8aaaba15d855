package com.hcl.onetest.results.stats.aggregation.value;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.value.stat.SetDistributionValue;

/**
 * A boolean measurement; the two instances are shared.
 */
public final class BooleanValue implements PrimitiveValue {

    public static final BooleanValue FALSE = new BooleanValue(false);
    public static final BooleanValue TRUE = new BooleanValue(true);

    private final boolean value;

    private BooleanValue(boolean value) {
        this.value = value;
    }

    /**
     * @return the shared instance, or null for a null value
     */
    public static @Nullable BooleanValue of(@Nullable Boolean value) {
        if (value == null) {
            return null;
        }
        return value ? TRUE : FALSE;
    }

    public boolean value() {
        return value;
    }

    @Override
    public ValueKind kind() {
        return ValueKind.BOOLEAN;
    }

    @Override
    public int compareTo(Value o) {
        return Boolean.compare(value, ((BooleanValue) o).value);
    }

    @Override
    public String toString() {
        return "Boolean[" + value + "]";
    }

    /**
     * Counts the values: index 0 for false, index 1 for true.
     */
    public static IValueAggregator<BooleanValue, SetDistributionValue> distributionAggregator() {
        return new IValueAggregator<>() {
            private final int[] counts = new int[2];

            @Override
            public void add(BooleanValue val) {
                counts[val.value ? 1 : 0]++;
            }

            @Override
            public SetDistributionValue getResult() {
                return new SetDistributionValue(counts.clone());
            }
        };
    }
}
