package com.hcl.onetest.results.stats.aggregation;

/**
 * Interface to the different value aggregations for time-series of measurements
 *
 * @param <V> Type of the {@link Value} to aggregate
 * @param <S> Type of the {@link StatValue} after aggregation
 */
public interface IValueAggregator<V, S extends StatValue> {
    /**
     * Add the given {@link Value} to the aggregation
     *
     * @param value the value to be added to the aggregation
     */
    void add(V value);

    /**
     * Build a {@link StatValue statValue} after the {@link Value}s have been aggregated
     *
     * @return A result of aggregating all the {@link Value}s added to this aggregator via {@link #add(Object)}
     */
    S getResult();
}
