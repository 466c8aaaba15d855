package com.hcl.onetest.results.stats.write;

/**
 * Handle on a partition registered in a stats output.
 */
public interface IPartitionHandle {
}
