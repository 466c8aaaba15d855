/*
 * Extends an average (a count plus a sum value) with m2, the sum of squared distances from the
 * mean, so the population standard deviation is sqrt(m2 / count). The static factories choose a
 * plain sum or an extent sum as the nested sum value. stddevAggregator merges whole groups rather
 * than single samples. It folds counts and sums through the inherited average aggregator and
 * combines m2 values with a pairwise merge formula, so memory use stays constant.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.EnumSet;
import java.util.Set;

public class DoubleStddevValue<S extends DoubleSumValue> extends DoubleAverageValue<S> {

    protected final double m2;  // sum of squared distances from the mean

    public static DoubleStddevValue<DoubleSumValue> sum(final int count, final double sum, final double m2) {
        return new DoubleStddevValue<>(count, new DoubleSumValue(sum), m2);
    }

    public static DoubleStddevValue<DoubleExtentValue> extent(final int count, final double sum, final double lext,
                                                              final double hext, final double m2) {
        return new DoubleStddevValue<>(count, new DoubleExtentValue(sum, lext, hext), m2);
    }

    public DoubleStddevValue(final int count, final S sum, final double m2) {
        super(count, sum);
        if (m2 < 0) throw new IllegalArgumentException("m2 < 0");  // should be >= 0
        this.m2 = m2;
    }

    public double m2() {
        return m2;
    }

    /**
     * Population form: divides by count rather than count - 1, and a count of 0 makes the result
     * NaN or infinite.
     */
    public double computeStandardDeviation() {
        return Math.sqrt(m2 / count);
    }

    @Override
    public Set<StatType> getComponents() {
        // Copies the shared constant set before adding the sum's components, so the constant
        // itself is never modified.
        Set<StatType> ret = EnumSet.copyOf(COMPONENTS_STDDEV);
        ret.addAll(sum.getComponents());
        return ret;
    }

    @Override
    public Value getComponent(final StatType type) {
        // STDDEV is computed on each call; every other type is handled by DoubleAverageValue.
        if (type == StatType.STDDEV) return new DoubleValue(computeStandardDeviation());
        return super.getComponent(type);
    }

    /**
     * An aggregator of unbounded population standard deviation. It operates without knowing the population mean in
     * advance, and with constant memory use, by using the sum of squares of differences from the current mean of all
     * the values aggregated so far.
     *
     * @param <S> Type of the sum value
     * @return The aggregator
     */
    public static <S extends DoubleSumValue> IValueAggregatorNullProducing<DoubleStddevValue<S>, DoubleStddevValue<S>> stddevAggregator(
            final IValueAggregator<S, S> sumAggregator) {
        return new DoubleAverageValue.DoubleAverageStatsAggregator<S, DoubleStddevValue<S>>(sumAggregator) {

            protected double m2;

            // Relies on sumAggregator being a DoubleSumValue.DoubleSumAggregator so its running
            // sum can be read directly; any other aggregator makes this cast throw
            // ClassCastException.
            protected double computeMean() {
                return ((DoubleSumValue.DoubleSumAggregator) sumAggregator).sum / count;
            }

            @Override
            public void add(final DoubleStddevValue<S> val) {
                // The first group is copied as is, because with count 0 the mean would be 0/0 =
                // NaN and would poison m2.
                if (count == 0) {
                    super.add(val);
                    m2 = val.m2();
                } else {
                    // means and count product are taken before merging; the correction is divided by the merged count
                    double meansChange = computeMean() - val.computeMean();
                    double countProduct = (double) count * val.count();
                    // super.add must run after both means are taken and before the division, since
                    // it updates count and the running sum.
                    super.add(val);
                    m2 += val.m2() + meansChange * meansChange * countProduct / count;
                }
            }

            @Override
            public DoubleStddevValue<S> getResult() {
                // Returns null until the first add.
                if (count == 0) return null;
                return new DoubleStddevValue<>(count, sumAggregator.getResult(), m2);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DoubleStddevValue<?> other)) return false;
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        return Double.compare(m2(), other.m2()) == 0;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof DoubleStddevValue;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 59 + Double.hashCode(m2());
        return result;
    }
}
