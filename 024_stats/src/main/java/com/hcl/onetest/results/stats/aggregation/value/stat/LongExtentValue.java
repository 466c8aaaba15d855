/*
 * Extends a long sum with the lowest and highest values that a running total reached, treating the
 * total as a walk that starts at zero. The constructor enforces lowestExtent <= sum <=
 * highestExtent. extentAggregator chains walks end to end, offsetting each added value's extents
 * by the total so far.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.value.LongValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.Set;

public class LongExtentValue extends LongSumValue {

    public static final LongExtentValue ZERO = new LongExtentValue(0, 0, 0);

    private final long lowestExtent;

    private final long highestExtent;

    public LongExtentValue(final long sum, final long lowestExtent, final long highestExtent) {
        super(sum);
        // Violating lowestExtent <= sum <= highestExtent throws IllegalArgumentException; ZERO
        // meets this check trivially.
        if (lowestExtent > sum || highestExtent < sum) throw new IllegalArgumentException();
        this.lowestExtent = lowestExtent;
        this.highestExtent = highestExtent;
    }

    public long lowestExtent() {
        return lowestExtent;
    }

    public long highestExtent() {
        return highestExtent;
    }

    @Override
    public Set<StatType> getComponents() {
        return COMPONENTS_EXTENT;
    }

    @Override
    public Value getComponent(final StatType type) {
        switch (type) {
            case LOWEST_EXTENT:
                return new LongValue(lowestExtent);

            case HIGHEST_EXTENT:
                return new LongValue(highestExtent);

            default:
                // SUM and any other type are handled by LongSumValue.
                return super.getComponent(type);
        }
    }

    public static IValueAggregator<LongExtentValue, LongExtentValue> extentAggregator() {
        return new LongSumAggregator<>() {

            // Both bounds start at 0, the walk's starting point, so the result's extents always
            // include zero.
            private long lowest;
            private long highest;

            @Override
            public void add(final LongExtentValue val) {
                // This must run before sum is updated, since extents are offset by the total that
                // came before this value. Example: adding (sum 5, low -2, high 7) gives lowest -2
                // and highest 7. Adding (sum -3, low -4, high 1) next gives candidates 1 and 6,
                // which leave both bounds unchanged, and the sum ends at 2.
                long newLow = sum + val.lowestExtent(); // if lowest extent were added, what would it be?
                if (newLow < lowest) this.lowest = newLow;
                long newHigh = sum + val.highestExtent(); // if highest extent were added, what would it be?
                if (newHigh > highest) this.highest = newHigh;
                sum += val.sum();
            }

            @Override
            public LongExtentValue getResult() {
                return new LongExtentValue(sum, lowest, highest);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LongExtentValue other)) return false;
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        if (lowestExtent() != other.lowestExtent()) return false;
        return highestExtent() == other.highestExtent();
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof LongExtentValue;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 59 + Long.hashCode(lowestExtent());
        result = result * 59 + Long.hashCode(highestExtent());
        return result;
    }
}
