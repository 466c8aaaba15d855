/*
 * Implements the stats writer by ignoring every source it is given; it backs the shared NULL
 * instance.
 */
package com.hcl.onetest.results.data.client.stats;

import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.internal.IStatsSource;

class NullStatsWriter implements IStatsWriter {

  /**
   * The buffer is never read.
   */
  @Override
  public void writeStats(IStatsSource<IRawStatsOutput<StatValue>> buffer) {

    //Do nothing
  }


}
