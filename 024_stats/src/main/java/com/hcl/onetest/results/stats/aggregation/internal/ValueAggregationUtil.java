package com.hcl.onetest.results.stats.aggregation.internal;

import java.util.function.Supplier;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullAccepting;
import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.StatValue;

import lombok.experimental.UtilityClass;

/**
 * Adapters of aggregators for null values.
 */
@UtilityClass
public class ValueAggregationUtil {

    /**
     * @return an aggregator ignoring null values and giving the others to the given aggregator
     */
    public static <I, O extends StatValue> IValueAggregatorNullAccepting<I, O> nullAcceptingAggregator(
            IValueAggregator<I, O> aggregator) {
        return new IValueAggregatorNullAccepting<>() {
            @Override
            public void add(@Nullable I value) {
                if (value != null) {
                    aggregator.add(value);
                }
            }

            @Override
            public O getResult() {
                return aggregator.getResult();
            }
        };
    }

    /**
     * @return an aggregator producing null when no value was added; the aggregator is created at the first value
     */
    public static <I, O extends StatValue> IValueAggregatorNullProducing<I, O> nullProducingAggregator(
            Supplier<? extends IValueAggregator<I, O>> supplier) {
        return new IValueAggregatorNullProducing<>() {
            private IValueAggregator<I, O> aggregator;

            @Override
            public void add(I value) {
                if (aggregator == null) {
                    aggregator = supplier.get();
                }
                aggregator.add(value);
            }

            @Override
            public @Nullable O getResult() {
                return aggregator == null ? null : aggregator.getResult();
            }
        };
    }
}
