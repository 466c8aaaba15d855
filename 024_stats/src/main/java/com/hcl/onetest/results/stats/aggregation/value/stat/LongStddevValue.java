/*
 * Adds a second moment m2 to an average value so that a population standard deviation, sqrt(m2 /
 * count), can be reported next to the components of the wrapped sum. The aggregator merges partial
 * results pairwise, combining counts and sums through the average aggregator it extends, and
 * combining m2 from the means of both parts as they stood before each merge.
 */
package com.hcl.onetest.results.stats.aggregation.value.stat;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.DoubleValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.plan.StatType;

import java.util.EnumSet;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

@EqualsAndHashCode(callSuper = true)
@Getter
@Accessors(fluent = true)
public class LongStddevValue<S extends LongSumValue> extends LongAverageValue<S> {

    protected final double m2;

    public static LongStddevValue<LongSumValue> sum(int count, long sum, double m2) {
        return new LongStddevValue<>(count, new LongSumValue(sum), m2);
    }

    public static LongStddevValue<LongExtentValue> extent(int count, long sum, long lext, long hext, double m2) {
        return new LongStddevValue<>(count, new LongExtentValue(sum, lext, hext), m2);
    }

    /**
     * m2 is a sum of squared deviations, so a negative value is rejected; zero is accepted, as for
     * a single sample or identical samples.
     */
    public LongStddevValue(int weight, S sum, double m2) {
        super(weight, sum);

        if (m2 < 0.0) {
            throw new IllegalArgumentException("m2 < 0");
        }
        this.m2 = m2;
    }

    public double computeStandardDeviation() {
        return Math.sqrt(m2 / count);
    }

    @Override
    public Set<StatType> getComponents() {
        // Copying into a new EnumSet keeps the shared COMPONENTS_STDDEV constant from being
        // changed by addAll.
        Set<StatType> ret = EnumSet.copyOf(COMPONENTS_STDDEV);
        ret.addAll(sum.getComponents());
        return ret;
    }

    @Override
    public Value getComponent(StatType type) {
        if (type == StatType.STDDEV) {
            return new DoubleValue(computeStandardDeviation());
        }
        return super.getComponent(type);
    }

    public static <S extends LongSumValue> IValueAggregatorNullProducing<LongStddevValue<S>, LongStddevValue<S>> stddevAggregator(IValueAggregator<S, S> sumAggregator) {
        return new LongAverageValue.LongAverageStatsAggregator<S, LongStddevValue<S>>(sumAggregator) {
            
            protected double m2;

            protected double computeMean() {
                return (double) ((LongSumValue.LongSumAggregator<?>) sumAggregator).sum / count;
            }

            @Override
            public void add(LongStddevValue<S> val) {
                // For the first value there is nothing to merge, so its m2 is taken as it is.
                if (count == 0) {
                    super.add(val);
                    m2 = val.m2();
                } else {
                    // Merge the second moments of both parts, using the means and counts before merging
                    double meansChange = computeMean() - val.computeMean();
                    // Example: parts {1, 1} and {3, 3} each have m2 0 and means 1 and 3, so
                    // meansChange is -2 and countProduct is 4; after super.add count is the merged
                    // 4, and m2 becomes 0 + 0 + 4 * 4 / 4 = 4, a standard deviation of 1.
                    double countProduct = (double) count * val.count(); 
                    super.add(val);
                    m2 += val.m2() + meansChange * meansChange * countProduct / count;
                }
            }

            @Override
            public LongStddevValue<S> getResult() {
                if (count == 0) {
                    return null;
                } else {
                    return new LongStddevValue<>(count, sumAggregator.getResult(), m2);
                }
            }
        };
    }

}
