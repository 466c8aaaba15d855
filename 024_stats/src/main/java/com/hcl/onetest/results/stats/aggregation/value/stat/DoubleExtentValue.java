package com.hcl.onetest.results.stats.aggregation.value.stat;

import java.util.Set;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

/**
 * A double sum with the lowest and highest running totals reached along the way. The constructor
 * requires lowest ≤ sum ≤ highest.
 */
public class DoubleExtentValue extends DoubleSumValue {

    private final double lowestExtent;

    private final double highestExtent;

    public DoubleExtentValue(final double sum, final double lowestExtent, final double highestExtent) {
        super(sum);
        if (lowestExtent > sum || highestExtent < sum) throw new IllegalArgumentException();
        this.lowestExtent = lowestExtent;
        this.highestExtent = highestExtent;
    }

    public double lowestExtent() {
        return lowestExtent;
    }

    public double highestExtent() {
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
                return new DoubleValue(lowestExtent);
            case HIGHEST_EXTENT:
                return new DoubleValue(highestExtent);
            default:
                return super.getComponent(type);
        }
    }

    public static IValueAggregator<DoubleExtentValue, DoubleExtentValue> extentAggregator() {
        return new DoubleSumAggregator<>() {
            // The extents are offsets of the running total, which starts at 0.
            private double lowest;
            private double highest;

            @Override
            public void add(final DoubleSumValue val) {
                final DoubleExtentValue ext = (DoubleExtentValue) val;
                final double newLow = sum + ext.lowestExtent();
                if (newLow < lowest) this.lowest = newLow;
                final double newHigh = sum + ext.highestExtent();
                if (newHigh > highest) this.highest = newHigh;
                sum += ext.sum();
            }

            @Override
            public DoubleExtentValue getResult() {
                return new DoubleExtentValue(sum, lowest, highest);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DoubleExtentValue other)) return false;
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        return Double.compare(lowestExtent, other.lowestExtent) == 0
                && Double.compare(highestExtent, other.highestExtent) == 0;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof DoubleExtentValue;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 59 + Double.hashCode(lowestExtent);
        result = result * 59 + Double.hashCode(highestExtent);
        return result;
    }
}
