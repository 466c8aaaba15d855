/*
 * Kinds of statistic that can be computed, ranging from counts and sums to centiles, distributions
 * and concatenation.
 */
package com.hcl.onetest.results.stats.plan;

public enum StatType {
    COUNT,
    /**
     * Last value measurement.
     */
    LAST_VALUE,
    SUM,
    LOWEST_EXTENT,
    HIGHEST_EXTENT,
    MIN,
    MAX,
    AVERAGE,
    STDDEV,

    CENTILES,
    DISTRIBUTION,

    /**
     * Concatenation of measurements.
     */
    CONCATENATION;
}
