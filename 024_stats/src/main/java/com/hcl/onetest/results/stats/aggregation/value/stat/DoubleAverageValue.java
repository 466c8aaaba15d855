package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * Count plus a double sum. The sum type parameter lets the average also carry extent components.
 */
public class DoubleAverageValue<S extends DoubleSumValue> extends CountValue {

    protected final S sum;

    public static DoubleAverageValue<DoubleSumValue> sum(final int count, final double sum) {
        return new DoubleAverageValue<>(count, new DoubleSumValue(sum));
    }

    public static DoubleAverageValue<DoubleExtentValue> extent(final int count, final double sum, final double lext,
                                                           final double hext) {
        return new DoubleAverageValue<>(count, new DoubleExtentValue(sum, lext, hext));
    }

    public DoubleAverageValue(final int count, final S sum) {
        super(count);
        this.sum = sum;
    }

    public S sum() {
        return sum;
    }

    public double computeMean() {
        // The cast to double happens before division, so 7 over 2 gives 3.5 rather than 3. A count
        // of 0 yields NaN or infinity.
        return sum.sum() / count;
    }

    @Override
    public Set<StatType> getComponents() {
        Set<StatType> ret = EnumSet.copyOf(COMPONENTS_AVERAGE);
        ret.addAll(sum.getComponents());
        return ret;
    }

    @Override
    public Value getComponent(final StatType type) {
        switch (type) {
            case AVERAGE:
                return new DoubleValue(computeMean());

            // COUNT goes to the CountValue parent. Every other non-average type is delegated to
            // the sum, which throws if it does not know the type.
            case COUNT:
                return super.getComponent(type);

            default:
                return sum.getComponent(type);
        }
    }

    public static <S extends DoubleSumValue> IValueAggregatorNullProducing<DoubleAverageValue<S>, DoubleAverageValue<S>>
    averageAggregator(final IValueAggregator<S, S> sumAggregator) {
        return new DoubleAverageStatsAggregator<S, DoubleAverageValue<S>>(sumAggregator) {
            @Override
            public DoubleAverageValue<S> getResult() {
                // With no values added, the result is null rather than a zero-count average.
                if (count == 0) return null;
                return new DoubleAverageValue<>(count, sumAggregator.getResult());
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DoubleAverageValue<?> other)) return false;
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(sum(), other.sum());
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof DoubleAverageValue;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        Object sumValue = sum();
        result = result * 59 + (sumValue == null ? 43 : sumValue.hashCode());
        return result;
    }

    static abstract class DoubleAverageStatsAggregator<S extends DoubleSumValue, V extends DoubleAverageValue<S>>
            implements IValueAggregatorNullProducing<V, V> {

        protected final IValueAggregator<S, S> sumAggregator;

        protected int count;

        public DoubleAverageStatsAggregator(final IValueAggregator<S, S> sumAggregator) {
            this.sumAggregator = sumAggregator;
        }

        @Override
        public void add(final V val) {
            // Counts add up, and the sums are merged by the supplied aggregator, so the mean stays
            // the total sum over the total count.
            count += val.count();
            sumAggregator.add(val.sum());
        }
    }
}
