/*
 * Holds a metric's aggregation and its partition and term counts. The counts are either derived
 * from a two-dimensional array of partition items or passed in directly, together with an id given
 * to the parent handle. The id-only constructor leaves the aggregation null and both counts zero
 * until setProperties is called.
 */
package com.hcl.onetest.results.stats.write.buffer;

import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.write.IMetricHandle;

public class MetricHandle extends AbstractStatsHandle implements IMetricHandle {

    private Aggregation aggregation;
    private int partitionsCount;
    private int termsCount;

    /**
     * Totals the lengths of the inner arrays, so rows of 2 and 3 items give 5; an empty outer
     * array gives 0.
     */
    private static int getItemsCount(PartitionItemHandle[][] partitions) {
        int ret = 0;
        for (PartitionItemHandle[] p : partitions) {
            ret += p.length;
        }
        return ret;
    }

    public MetricHandle(Aggregation aggregation, PartitionItemHandle[][] partitions) {
        // The partitions count is the number of rows, and the terms count is the item total across
        // all rows.
        setProperties(aggregation, partitions.length, getItemsCount(partitions));
    }

    public MetricHandle(long id) {
        super(id);
    }

    public MetricHandle(long id, Aggregation aggregation, int partitionsCount, int termsCount) {
        super(id);
        setProperties(aggregation, partitionsCount, termsCount);
    }

    public void setProperties(Aggregation aggregation, int partitionsCount, int termsCount) {
        this.aggregation = aggregation;
        this.partitionsCount = partitionsCount;
        this.termsCount = termsCount;

    }

    @Override
    public Aggregation getAggregation() {
        return aggregation;
    }

    @Override
    public int getPartitionsCount() {
        return partitionsCount;
    }

    @Override
    public int getTermsCount() {
        return termsCount;
    }
}
