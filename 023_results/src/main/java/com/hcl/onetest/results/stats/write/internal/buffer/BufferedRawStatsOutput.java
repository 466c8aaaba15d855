/*
 * Buffer that also records observations and no-observation periods as queue items, in call order
 * with the schema items, so each observation replays after the counter it refers to.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

public class BufferedRawStatsOutput<V> extends AbstractBufferedRawStatsOutput<IRawStatsOutput<V>> implements IRawStatsOutput<V> {
    @Override
    public void addObservation(long time, V value, ICounterHandle counter) {
        // The counter must be a wrapper from this buffer; any other handle fails this cast.
        IWrapperHandle<ICounterHandle> checkedCounter = (IWrapperHandle<ICounterHandle>)counter;
        queue(new BufferedObservation<>(time, value, checkedCounter));
    }

    @Override
    public void setNoObservation(long time) {
        queue(new BufferedPing<>(time));
    }
}
