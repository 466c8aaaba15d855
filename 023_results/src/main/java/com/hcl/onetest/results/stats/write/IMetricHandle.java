package com.hcl.onetest.results.stats.write;

/**
 * Handle on a metric registered in a stats output.
 */
public interface IMetricHandle {
}
