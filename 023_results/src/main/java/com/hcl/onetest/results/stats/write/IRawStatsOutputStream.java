package com.hcl.onetest.results.stats.write;

import com.hcl.onetest.results.log.write.IFlushableCloseable;

/**
 * An IRawStatsOutput that can be flushed and closed.
 */
public interface IRawStatsOutputStream<V> extends IRawStatsOutput<V>, IFlushableCloseable {}
