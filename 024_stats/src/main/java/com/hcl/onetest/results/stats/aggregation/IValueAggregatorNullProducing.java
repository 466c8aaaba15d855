package com.hcl.onetest.results.stats.aggregation;

import org.checkerframework.checker.nullness.qual.Nullable;

/*
 *  Aggregator which is able to produce null
 *
 * <p>
 * An aggregator that produces null results has to be distinguished from {@link IValueAggregator other aggregator types}
 * </p>
 *
 * @param <I> Type of the {@link Value} to aggregate
 * @param <O> Type of the {@link StatValue} after aggregation
 */

public interface IValueAggregatorNullProducing<I, O extends StatValue> extends IValueAggregator<I, O> {
    /**
     * getResult the aggregation
     *
     * @return the getResult of all the previous calls to {@link #add(Object)} or null
     */
    @Override
    @Nullable
    O getResult();
}
