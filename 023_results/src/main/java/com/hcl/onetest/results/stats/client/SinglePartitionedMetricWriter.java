/*
 * Caches one counter per distinct first applied term and ignores any further terms, both for the
 * key and for the counter added to the output.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Partitions a metric (counter) by exactly one term, keyed by the first applied term.
 */
class SinglePartitionedMetricWriter implements MetricWriter
{
	private final Map<ITermHandle,ICounterHandle> counters = new ConcurrentHashMap<>();
	
	@Override
	public synchronized ICounterHandle getCounterHandle( IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output )
	{
		// An empty terms array throws an index exception here; once a term is cached, calls with
		// another metric or output still return that handle.
		return counters.computeIfAbsent( terms[ 0 ], t -> output.addCounter( metric, new ITermHandle[] { terms[ 0 ].getHandle() } ) );
	}
}
