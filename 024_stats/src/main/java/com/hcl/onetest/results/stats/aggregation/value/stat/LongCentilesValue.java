/*
 * Combines a base count statistic, an observed long min and max, and a value distribution so that
 * percentiles can be estimated. computePercentile turns a percentile into a target count, asks the
 * distribution for the value above it, and clamps the answer into the min/max range.
 * distributionAggregator merges values in three parts: it feeds bases to a supplied aggregator,
 * widens the range in the inherited range aggregator, and adds each distribution into one shared
 * Distribution.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.TextValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.aggregation.value.distribution.Distribution;
import com.hcl.onetest.results.stats.aggregation.value.distribution.IDistribution;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

public class LongCentilesValue<C extends CountValue> extends LongRangeValue {

    private final C base;

    private final IDistribution distribution;

    public LongCentilesValue(final C base, final long min, final long max, final IDistribution distribution) {
        super(min, max);
        this.base = base;
        this.distribution = distribution;
    }

    public C base() {
        return base;
    }

    public IDistribution distribution() {
        return distribution;
    }

    /**
     * Reads the same field as distribution(); both accessors return the held instance.
     */
    public IDistribution getDistribution() {
        return distribution;
    }

    public long computePercentile(final double percentile) {
        // The target rank comes from the base count: a count of 200 at percentile 95 gives
        // round(190.0) = 190.
        int desiredCount = (int) Math.round(base.count() * percentile / 100.);
        long valueAbove = distribution.getValueAbove(desiredCount);
        // A value of -1 from getValueAbove is treated as no answer and reported as 0.
        if (valueAbove == -1) return 0;
        // keep the result within the observed range
        if (valueAbove < min) {
            valueAbove = min;
        } else if (valueAbove > max) {
            valueAbove = max;
        }
        return valueAbove;
    }

    @Override
    public Set<StatType> getComponents() {
        Set<StatType> ret = EnumSet.copyOf(COMPONENTS_CENTILES);
        ret.addAll(base.getComponents());
        return ret;
    }

    @Override
    public Value getComponent(final StatType type) {
        switch (type) {
            case CENTILES:
                // CENTILES is rendered as text from the distribution's toString; MIN and MAX come
                // from the range, and every other type comes from the base.
                return new TextValue(distribution.toString());

            case MIN:
            case MAX:
                return super.getComponent(type);

            default:
                return base.getComponent(type);
        }
    }

    public static <C extends CountValue> IValueAggregatorNullProducing<LongCentilesValue<C>, LongCentilesValue<C>>
    distributionAggregator(final IValueAggregator<C, C> baseAggregator) {
        return new LongRangeValue.LongRangeStatsAggregator<>() {

            private final Distribution distribution = new Distribution();

            @Override
            public void add(final LongCentilesValue<C> val) {
                baseAggregator.add(val.base());
                super.add(val);
                val.getDistribution().addTo(distribution);
            }

            @SuppressWarnings("unchecked")
            @Override
            public LongCentilesValue<C> getResult() {
                // The base aggregator decides emptiness: a null base result makes the whole result
                // null, whatever the range holds.
                C baseValue = baseAggregator.getResult();
                if (baseValue == null) return null;
                // The aggregator's own Distribution instance is passed in, not a copy.
                return new LongCentilesValue<>(baseValue, min, max, distribution);
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LongCentilesValue<?> other)) return false;
        if (!other.canEqual(this)) return false;
        // super.equals compares the inherited range before base and distribution are checked.
        if (!super.equals(o)) return false;
        if (!Objects.equals(base(), other.base())) return false;
        return Objects.equals(distribution(), other.distribution());
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof LongCentilesValue;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        Object baseValue = base();
        result = result * 59 + (baseValue == null ? 43 : baseValue.hashCode());
        Object distributionValue = distribution();
        result = result * 59 + (distributionValue == null ? 43 : distributionValue.hashCode());
        return result;
    }
}
