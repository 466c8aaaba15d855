package com.hcl.onetest.results.stats.write.buffer;

/**
 * Buffered handle of one level of a partition.
 */
public class PartitionItemHandle extends AbstractStatsHandle {
}
