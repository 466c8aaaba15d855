package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;

/**
 * Supplies the <code>ICounterHandle</code> instances for a metric. Depending on how the metric is partitioned by its terms, there will
 * be one or several instances of the handle.
 */
interface MetricWriter
{
	/**
	 * Gets the existing <code>ICounterHandle</code> if the list of terms matches, or adds a new one with the provided terms.
	 * @param metric The metric this is a counter for
	 * @param terms Indication of how this counter is partitioned
	 * @param output The output to append it to
	 * @return The counter handle
	 */
	ICounterHandle getCounterHandle( IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output );
}
