package com.hcl.onetest.results.stats.write;

/**
 * Final interface that is used to transfer final stats data.
 * @param <V> Type of the values. This type depends on the aggregation used on the metric.
 */
public interface IRawStatsOutput<V> extends IStatsOutput {
    /**
     * Add an observation data
     * @param time The timestamp and duration of the observation
     * @param value The value, whose type depends of the aggregation used on the metric
     * @param counter The handle to the counter
     */
    void addObservation(long time, V value, ICounterHandle counter);

    /**
     * Set a period without measurement.
     * @param time The timestamp and duration of the period without measurement
     */
    void setNoObservation(long time);
}
