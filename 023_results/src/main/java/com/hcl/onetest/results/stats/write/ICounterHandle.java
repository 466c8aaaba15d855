package com.hcl.onetest.results.stats.write;

/**
 * Handle on a counter of a metric: the statistics of one combination of terms.
 */
public interface ICounterHandle {
}
