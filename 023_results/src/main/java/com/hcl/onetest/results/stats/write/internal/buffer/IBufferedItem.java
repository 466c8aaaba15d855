/*
 * One queued step replayed on an output; returning true stops the drain.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.write.IStatsOutput;

public interface IBufferedItem<O extends IStatsOutput> {
    boolean write(O out);
}
