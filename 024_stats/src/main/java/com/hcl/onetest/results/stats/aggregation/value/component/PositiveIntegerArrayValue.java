package com.hcl.onetest.results.stats.aggregation.value.component;

import java.util.Arrays;
import java.util.stream.IntStream;

/**
 * An array of counts, as component of a distribution.
 */
public final class PositiveIntegerArrayValue implements ComponentValue {

    private final int[] values;

    public PositiveIntegerArrayValue(int[] values) {
        this.values = values;
    }

    public int value(int index) {
        return values[index];
    }

    public int size() {
        return values.length;
    }

    public IntStream stream() {
        return IntStream.of(values);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PositiveIntegerArrayValue other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
