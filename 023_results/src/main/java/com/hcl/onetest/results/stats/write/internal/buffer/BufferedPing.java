/*
 * Buffered marker for a period with no measurement; on replay it forwards its time to
 * setNoObservation and returns false so the drain continues.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BufferedPing<V> implements IBufferedItem<IRawStatsOutput<V>> {
    private final long time;

    @Override
    public boolean write(IRawStatsOutput<V> store) {
        store.setNoObservation(time);
        return false;
    }
}
