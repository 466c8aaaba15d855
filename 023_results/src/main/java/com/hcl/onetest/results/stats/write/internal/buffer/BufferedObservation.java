/*
 * Buffered data point that replays as addObservation, with the counter resolved to its destination
 * handle at write time.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@AllArgsConstructor
public class BufferedObservation<V> implements IBufferedItem<IRawStatsOutput<V>> {
    private final long time;
    private final V value;
    /**
     * Equality uses only time and value, so observations on different counters compare equal.
     */
    @EqualsAndHashCode.Exclude
    private final IWrapperHandle<ICounterHandle> counter;

    @Override
    public boolean write(IRawStatsOutput<V> out) {
        out.addObservation(time, value, counter.getDestinationHandle());
        return false;
    }
}
