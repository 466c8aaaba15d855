/*
 * Counter handle that is also a queue item, so one object is both queued and returned.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;

public interface IBufferedCounterHandle<O extends IStatsOutput> extends IBufferedItem<O>, ICounterHandle {
}
