package com.hcl.onetest.results.stats.aggregation.value;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.distribution.Distribution;
import com.hcl.onetest.results.stats.aggregation.value.stat.CountValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleAverageValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleCentilesValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleExtentValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleMaxValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleMinValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleRangeValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleStddevValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.DoubleSumValue;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

/**
 * A double measurement, and the aggregators of double measurements into stat values.
 */
@EqualsAndHashCode
@RequiredArgsConstructor
public class DoubleValue implements PrimitiveValue {

    private final double value;

    public double value() {
        return value;
    }

    @Override
    public ValueKind kind() {
        return ValueKind.DOUBLE;
    }

    @Override
    public int compareTo(Value o) {
        return Double.compare(value, ((DoubleValue) o).value);
    }

    @Override
    public String toString() {
        return "Double[" + value + "]";
    }

    public static IValueAggregatorNullProducing<DoubleValue, DoubleMinValue> minAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private boolean empty = true;
            private double min;

            @Override
            public void add(DoubleValue val) {
                if (empty || val.value < min) {
                    min = val.value;
                }
                empty = false;
            }

            @Override
            public DoubleMinValue getResult() {
                return empty ? null : new DoubleMinValue(min);
            }
        };
    }

    public static IValueAggregatorNullProducing<DoubleValue, DoubleMaxValue> maxAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private boolean empty = true;
            private double max;

            @Override
            public void add(DoubleValue val) {
                if (empty || val.value > max) {
                    max = val.value;
                }
                empty = false;
            }

            @Override
            public DoubleMaxValue getResult() {
                return empty ? null : new DoubleMaxValue(max);
            }
        };
    }

    public static IValueAggregatorNullProducing<DoubleValue, DoubleRangeValue> rangeAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private boolean empty = true;
            private double min;
            private double max;

            @Override
            public void add(DoubleValue val) {
                if (empty || val.value < min) {
                    min = val.value;
                }
                if (empty || val.value > max) {
                    max = val.value;
                }
                empty = false;
            }

            @Override
            public DoubleRangeValue getResult() {
                return empty ? null : new DoubleRangeValue(min, max);
            }
        };
    }

    /**
     * Never produces null: no value gives a sum of 0.
     */
    public static IValueAggregator<DoubleValue, DoubleSumValue> sumAggregator() {
        return new IValueAggregator<>() {
            private double sum;

            @Override
            public void add(DoubleValue val) {
                sum += val.value;
            }

            @Override
            public DoubleSumValue getResult() {
                return new DoubleSumValue(sum);
            }
        };
    }

    /**
     * The sum, with the lowest and highest running totals reached (0 included).
     */
    public static IValueAggregator<DoubleValue, DoubleExtentValue> extentAggregator() {
        return new IValueAggregator<>() {
            private double sum;
            private double lowest;
            private double highest;

            @Override
            public void add(DoubleValue val) {
                sum += val.value;
                if (sum < lowest) {
                    lowest = sum;
                }
                if (sum > highest) {
                    highest = sum;
                }
            }

            @Override
            public DoubleExtentValue getResult() {
                return new DoubleExtentValue(sum, lowest, highest);
            }
        };
    }

    public static <S extends DoubleSumValue> IValueAggregatorNullProducing<DoubleValue, DoubleAverageValue<S>> averageAggregator(
            IValueAggregator<DoubleValue, S> sumAggregator) {
        return new IValueAggregatorNullProducing<>() {
            private int count;

            @Override
            public void add(DoubleValue val) {
                count++;
                sumAggregator.add(val);
            }

            @Override
            public DoubleAverageValue<S> getResult() {
                return count == 0 ? null : new DoubleAverageValue<>(count, sumAggregator.getResult());
            }
        };
    }

    /**
     * Population standard deviation, computed in one pass (Welford's method).
     */
    public static <S extends DoubleSumValue> IValueAggregatorNullProducing<DoubleValue, DoubleStddevValue<S>> stddevAggregator(
            IValueAggregator<DoubleValue, S> sumAggregator) {
        return new IValueAggregatorNullProducing<>() {
            private int count;
            private double mean;
            private double m2;

            @Override
            public void add(DoubleValue val) {
                count++;
                sumAggregator.add(val);
                final double delta = val.value - mean;
                mean += delta / count;
                m2 += delta * (val.value - mean);
            }

            @Override
            public DoubleStddevValue<S> getResult() {
                return count == 0 ? null : new DoubleStddevValue<>(count, sumAggregator.getResult(), Math.max(0.0, m2));
            }
        };
    }

    /**
     * The base stat, the range and the distribution of the values.
     */
    public static <C extends CountValue> IValueAggregatorNullProducing<DoubleValue, DoubleCentilesValue<C>> distributionAggregator(
            IValueAggregatorNullProducing<DoubleValue, C> baseAggregator) {
        return new IValueAggregatorNullProducing<>() {
            private final Distribution distribution = new Distribution();
            private double min = Double.POSITIVE_INFINITY;
            private double max = Double.NEGATIVE_INFINITY;

            @Override
            public void add(DoubleValue val) {
                baseAggregator.add(val);
                min = Math.min(min, val.value);
                max = Math.max(max, val.value);
                distribution.add(val.value);
            }

            @Override
            public DoubleCentilesValue<C> getResult() {
                final C base = baseAggregator.getResult();
                return base == null ? null : new DoubleCentilesValue<>(base, min, max, distribution);
            }
        };
    }
}
