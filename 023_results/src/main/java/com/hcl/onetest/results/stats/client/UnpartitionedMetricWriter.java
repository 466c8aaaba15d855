package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;

/**
 * A metric that is not partitioned; a single counter handle is created on first use and reused afterwards.
 */
class UnpartitionedMetricWriter implements MetricWriter
{
	private @MonotonicNonNull ICounterHandle handle;
	
	@Override
	public synchronized ICounterHandle getCounterHandle( IMetricHandle metric, AppliedTerm[] terms, IStatsOutput output )
	{
		// Only the first call adds a counter. Later calls return it and ignore their metric, terms
		// and output, and the synchronized method stops concurrent first calls from adding two.
		if( this.handle == null )
			this.handle = output.addCounter( metric, terms );
		return this.handle;
	}
}
