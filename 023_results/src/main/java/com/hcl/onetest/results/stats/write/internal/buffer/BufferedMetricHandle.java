/*
 * Buffered metric that holds the wrapped observable, the aggregation and the wrapped partitions
 * until replay, then creates the metric on the destination and keeps the result.
 */
package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;

import java.util.stream.Stream;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class BufferedMetricHandle<O extends IStatsOutput> extends BufferedHandle<O, IMetricHandle> implements IMetricHandle {
    private IWrapperHandle<IObservableHandle> observable;
    private Aggregation aggregation;
    private IWrapperHandle<IPartitionHandle>[] partitions;

    @Override
    protected IMetricHandle doWrite(O out) {
        // The observable and every partition are read through their destination handles, so they
        // must already be written; they are queued before this metric, so FIFO replay ensures it.
        return out.addMetric(observable.getDestinationHandle(), aggregation, getDestinationPartitions());
    }

    private IPartitionHandle[] getDestinationPartitions() {
        // Maps each wrapper to its destination handle in the same order; an empty array yields an
        // empty array.
        return Stream.of(partitions)
                .map(IWrapperHandle::getDestinationHandle)
                .toArray(IPartitionHandle[]::new);
    }

    @Override
    protected void releaseBufferedData() {
        observable = null;
        aggregation = null;
        partitions = null;
    }
}
