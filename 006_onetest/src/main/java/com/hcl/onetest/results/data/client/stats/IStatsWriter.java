/*
 * Defines a sink for statistics read from a stats source. It also provides a shared instance that
 * discards them, and a helper that ties one source to repeated flushes.
 */
package com.hcl.onetest.results.data.client.stats;

import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.internal.IStatsSource;

public interface IStatsWriter {

  IStatsWriter NULL = new NullStatsWriter();

  void writeStats(IStatsSource<IRawStatsOutput<StatValue>> buffer);

  /**
   * Every flush of the returned object passes this same captured source to writeStats again.
   */
  default IFlushableCloseable bind(final IStatsSource<IRawStatsOutput<StatValue>> source) {
    return new IFlushableCloseable() {
      @Override
      public void flush() {
        writeStats(source);
      }
    };
  }
}
