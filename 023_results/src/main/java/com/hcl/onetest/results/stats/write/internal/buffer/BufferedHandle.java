/*
 * Base for buffered schema handles: write asks the subclass to create the real handle on the
 * destination, stores it for getDestinationHandle, drops the buffered inputs, and returns false so
 * replay continues.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.write.IStatsOutput;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public abstract class BufferedHandle<O extends IStatsOutput, H> implements IBufferedItem<O>, IWrapperHandle<H> {
    @Getter
    private H destinationHandle;

    @Override
    public final boolean write(O out) {
        destinationHandle = doWrite(out);
        releaseBufferedData();
        return false;
    }

    protected abstract H doWrite(O out);

    protected abstract void releaseBufferedData();
}
