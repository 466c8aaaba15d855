/*
 * Metric handle for the reducer. It keeps its Aggregation so that the counters created under it
 * can build aggregators from it.
 */
package com.hcl.onetest.results.stats.write.internal.reducer;

import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.internal.buffer.BufferedMetricHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.IWrapperHandle;

import lombok.Getter;

public class ReducedMetricHandle extends BufferedMetricHandle<IRawStatsOutput<StatValue>> {
    @Getter private final Aggregation aggregation;

    public ReducedMetricHandle(
        IWrapperHandle<IObservableHandle> observable,
        Aggregation aggregation,
        IWrapperHandle<IPartitionHandle>[] partitions) {
        super(observable, aggregation, partitions);
        // ReducedCounterHandle reads this field through getAggregation when it is constructed.
        this.aggregation = aggregation;
    }
}
