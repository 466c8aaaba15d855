package com.hcl.onetest.results.stats.aggregation.value;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.distribution.Distribution;
import com.hcl.onetest.results.stats.aggregation.value.stat.CountValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongAverageValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongCentilesValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongExtentValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongMaxValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongMinValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongRangeValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongStddevValue;
import com.hcl.onetest.results.stats.aggregation.value.stat.LongSumValue;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

/**
 * A long measurement, and the aggregators of long measurements into stat values.
 */
@EqualsAndHashCode
@RequiredArgsConstructor
public class LongValue implements PrimitiveValue {

    private final long value;

    public long value() {
        return value;
    }

    @Override
    public ValueKind kind() {
        return ValueKind.LONG;
    }

    @Override
    public int compareTo(Value o) {
        return Long.compare(value, ((LongValue) o).value);
    }

    @Override
    public String toString() {
        return "Long[" + value + "]";
    }

    public static IValueAggregatorNullProducing<LongValue, LongMinValue> minAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private boolean empty = true;
            private long min;

            @Override
            public void add(LongValue val) {
                if (empty || val.value < min) {
                    min = val.value;
                }
                empty = false;
            }

            @Override
            public LongMinValue getResult() {
                return empty ? null : new LongMinValue(min);
            }
        };
    }

    public static IValueAggregatorNullProducing<LongValue, LongMaxValue> maxAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private boolean empty = true;
            private long max;

            @Override
            public void add(LongValue val) {
                if (empty || val.value > max) {
                    max = val.value;
                }
                empty = false;
            }

            @Override
            public LongMaxValue getResult() {
                return empty ? null : new LongMaxValue(max);
            }
        };
    }

    public static IValueAggregatorNullProducing<LongValue, LongRangeValue> rangeAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private boolean empty = true;
            private long min;
            private long max;

            @Override
            public void add(LongValue val) {
                if (empty || val.value < min) {
                    min = val.value;
                }
                if (empty || val.value > max) {
                    max = val.value;
                }
                empty = false;
            }

            @Override
            public LongRangeValue getResult() {
                return empty ? null : new LongRangeValue(min, max);
            }
        };
    }

    /**
     * Never produces null: no value gives a sum of 0.
     */
    public static IValueAggregator<LongValue, LongSumValue> sumAggregator() {
        return new IValueAggregator<>() {
            private long sum;

            @Override
            public void add(LongValue val) {
                sum += val.value;
            }

            @Override
            public LongSumValue getResult() {
                return new LongSumValue(sum);
            }
        };
    }

    /**
     * The sum, with the lowest and highest running totals reached (0 included).
     */
    public static IValueAggregator<LongValue, LongExtentValue> extentAggregator() {
        return new IValueAggregator<>() {
            private long sum;
            private long lowest;
            private long highest;

            @Override
            public void add(LongValue val) {
                sum += val.value;
                if (sum < lowest) {
                    lowest = sum;
                }
                if (sum > highest) {
                    highest = sum;
                }
            }

            @Override
            public LongExtentValue getResult() {
                return new LongExtentValue(sum, lowest, highest);
            }
        };
    }

    public static <S extends LongSumValue> IValueAggregatorNullProducing<LongValue, LongAverageValue<S>> averageAggregator(
            IValueAggregator<LongValue, S> sumAggregator) {
        return new IValueAggregatorNullProducing<>() {
            private int count;

            @Override
            public void add(LongValue val) {
                count++;
                sumAggregator.add(val);
            }

            @Override
            public LongAverageValue<S> getResult() {
                return count == 0 ? null : new LongAverageValue<>(count, sumAggregator.getResult());
            }
        };
    }

    /**
     * Population standard deviation, computed in one pass (Welford's method).
     */
    public static <S extends LongSumValue> IValueAggregatorNullProducing<LongValue, LongStddevValue<S>> stddevAggregator(
            IValueAggregator<LongValue, S> sumAggregator) {
        return new IValueAggregatorNullProducing<>() {
            private int count;
            private double mean;
            private double m2;

            @Override
            public void add(LongValue val) {
                count++;
                sumAggregator.add(val);
                final double delta = val.value - mean;
                mean += delta / count;
                m2 += delta * (val.value - mean);
            }

            @Override
            public LongStddevValue<S> getResult() {
                return count == 0 ? null : new LongStddevValue<>(count, sumAggregator.getResult(), Math.max(0.0, m2));
            }
        };
    }

    /**
     * The base stat, the range and the distribution of the values.
     */
    public static <C extends CountValue> IValueAggregatorNullProducing<LongValue, LongCentilesValue<C>> distributionAggregator(
            IValueAggregatorNullProducing<LongValue, C> baseAggregator) {
        return new IValueAggregatorNullProducing<>() {
            private final Distribution distribution = new Distribution();
            private long min = Long.MAX_VALUE;
            private long max = Long.MIN_VALUE;

            @Override
            public void add(LongValue val) {
                baseAggregator.add(val);
                min = Math.min(min, val.value);
                max = Math.max(max, val.value);
                distribution.add(val.value);
            }

            @Override
            public LongCentilesValue<C> getResult() {
                final C base = baseAggregator.getResult();
                return base == null ? null : new LongCentilesValue<>(base, min, max, distribution);
            }
        };
    }
}
