/*
 * Metric handle that keeps its aggregation plus two sizes taken from the partition layout given at
 * construction: how many partition groups there are and how many partition items they hold in
 * total. The array itself is not kept.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.buffer.AbstractStatsHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;

import lombok.Getter;

@Getter
public class HttpMetricHandle extends AbstractStatsHandle implements IMetricHandle {
    private Aggregation aggregation;
    private int partitionsCount;
    private int termsCount;

    /**
     * Sums the lengths of the inner arrays; for example {{a, b}, {c}} gives 3, and an empty outer
     * array gives 0.
     */
    private static int getItemsCount(PartitionItemHandle[][] partitions) {
        int ret = 0;
        for (PartitionItemHandle[] p : partitions)
            ret += p.length;
        return ret;
    }

    public HttpMetricHandle(Aggregation aggregation, PartitionItemHandle[][] partitions) {
        this.aggregation = aggregation;
        partitionsCount = partitions.length;
        termsCount = getItemsCount(partitions);
    }
}
