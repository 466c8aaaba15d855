/*
 * Holds a distribution as an array of per-bucket counts and exposes it both as the DISTRIBUTION
 * component and as a COUNT component equal to the total over all buckets. Equality and hashing
 * compare array contents rather than identity, and the aggregator merges distributions by adding
 * their counts bucket by bucket, yielding null until a first value arrives.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.PositiveIntegerValue;
import com.hcl.onetest.results.stats.aggregation.value.component.ComponentValue;
import com.hcl.onetest.results.stats.aggregation.value.component.PositiveIntegerArrayValue;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.IntStream;

import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@RequiredArgsConstructor
public final class SetDistributionValue extends StatValue {

    private final int[] counts;

    public int count(int index) {
        return counts[index];
    }

    public IntStream countsStream() {
        return IntStream.of(counts);
    }

    /**
     * The total is recomputed on each call; for counts {2, 0, 3} it is 5, and an int total past
     * Integer.MAX_VALUE wraps.
     */
    public int count() {
        int t = 0;
        for (int c: counts) {
            t += c;
        }
        return t;
    }
    
    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_DISTRIBUTION;
    }
    
    @Override
    public ComponentValue getComponent(StatType type) {
        if (type == StatType.DISTRIBUTION) {
            return new PositiveIntegerArrayValue(counts);
        } else if (type == StatType.COUNT) {
            return new PositiveIntegerValue(count());
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode keeps hashing consistent with the content-based equals below.
        result = prime * result + Arrays.hashCode(counts);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SetDistributionValue))
            return false;
        SetDistributionValue other = (SetDistributionValue) obj;
        return Arrays.equals(counts, other.counts);
    }

    public static IValueAggregatorNullProducing<SetDistributionValue, SetDistributionValue> aggregator() {
        return new IValueAggregatorNullProducing<>() {
            
            private @Nullable int[] counts;

            @Override
            public void add(SetDistributionValue value) {
                int[] vals = value.counts;
                if (counts == null) {
                    // The first value is copied rather than kept, because later adds change the
                    // accumulator in place and would otherwise alter that input's array.
                    int l = vals.length;
                    counts = new int[l];
                    System.arraycopy(vals, 0, counts, 0, l);
                } else {
                    // The loop runs over the incoming array's length, so an input longer than the
                    // first throws ArrayIndexOutOfBoundsException and a shorter one leaves the
                    // trailing buckets unchanged; {2, 0, 3} then {1, 4, 0} gives {3, 4, 3}.
                    for (int i = 0; i < vals.length; i++) {
                        counts[i] += vals[i];
                    }
                }
            }

            @Override
            public SetDistributionValue getResult() {
                if (counts == null) {
                    return null;
                } else {
                    // The accumulator's own array goes into the result without a copy.
                    return new SetDistributionValue(counts);
                }
            }
        };
    }

}
