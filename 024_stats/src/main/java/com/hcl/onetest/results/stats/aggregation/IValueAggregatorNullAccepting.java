package com.hcl.onetest.results.stats.aggregation;

import org.checkerframework.checker.nullness.qual.Nullable;

/*
 *  Aggregator which does not produce null but can accept null in onGoing mode
 *
 * <p>
 * An aggregator that can aggregate raw {@link Value}s as of {@link StatValue} can use this interface to allow nulls
 * to be added to aggregator representing missing values in a time series.
 * </p>
 *
 * @param <I> Type of the {@link Value} to aggregate
 * @param <O> Type of the {@link StatValue} after aggregation
 */
public interface IValueAggregatorNullAccepting<I, O extends StatValue> extends IValueAggregator<I, O> {
    /**
     * Add the given {@link Value} to the aggregation
     *
     * @param value the value to be added to the aggregation
     */
    @Override
    void add(@Nullable I value);
}
