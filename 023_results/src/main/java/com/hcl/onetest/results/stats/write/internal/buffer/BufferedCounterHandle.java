/*
 * Buffered counter that, when replayed, asks the destination for a counter built from the
 * destination handles already stored in its metric and term wrappers, then keeps the returned
 * counter as its own destination handle.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.stream.Stream;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class BufferedCounterHandle<O extends IStatsOutput> extends BufferedHandle<O, ICounterHandle> implements IBufferedCounterHandle<O> {
    private IWrapperHandle<IMetricHandle> metric;
    private IWrapperHandle<ITermHandle>[] terms;

    @Override
    protected ICounterHandle doWrite(O out) {
        // The metric and every term must be written before this item, which FIFO replay gives.
        return out.addCounter(metric.getDestinationHandle(), getDestinationTerms());
    }

    private ITermHandle[] getDestinationTerms() {
        return Stream.of(terms)
                .map(IWrapperHandle::getDestinationHandle)
                .toArray(ITermHandle[]::new);
    }

    @Override
    protected void releaseBufferedData() {
        // With these cleared, doWrite cannot run a second time.
        metric = null;
        terms = null;
    }
}
