package com.hcl.onetest.results.stats.aggregation;

import com.hcl.onetest.results.stats.aggregation.value.Value;

/*
 * Interface to the different value aggregations for time-series of measurements, allowing to add null
 *
 * @param <V> Type of the {@link Value} to aggregate
 * @param <S> Type of the {@link StatValue} after aggregation
 */
public interface IPacedValueAggregator<V extends Value, S extends StatValue> extends IValueAggregator<V, S> {
    /**
     * Provide a null value for the given timestamp
     *
     * @param timestamp timestamp to set null value for
     */
    void addNull(long timestamp);
}
