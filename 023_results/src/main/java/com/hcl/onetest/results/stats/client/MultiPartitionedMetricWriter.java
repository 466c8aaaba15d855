/*
 * Caches one counter per ordered combination of applied terms: the output is asked to add a
 * counter only the first time a combination appears, and the cached handle is returned afterwards.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Partitions a metric (counter) by one or more terms.
 */
class MultiPartitionedMetricWriter implements MetricWriter
{
	private final Map<List<ITermHandle>,ICounterHandle> counters = new ConcurrentHashMap<>();
	
	@Override
	public synchronized ICounterHandle getCounterHandle( IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output )
	{
		// List keys compare element by element in order, so the same terms in another order get a
		// separate counter.
		return counters.computeIfAbsent( Arrays.asList( terms ), t -> output.addCounter( metric, AppliedTerm.getHandles( terms ) ) );
	}
}
