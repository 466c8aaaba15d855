package com.hcl.onetest.results.data.client.binary.stats;

/**
 * A variant of {@link StatsUsesTable} that includes a method to write the "terminal" use declarations as a preamble
 * during body operation. Used when preamble buffering is active.
 */
public interface DelayedStatsUsesTable extends StatsUsesTable {

    /**
     * Delayed method to write the preamble corresponding to the "terminal" uses.
     * 
     * @param handleWriter the handle writer
     */
    void writePreamble(IStatsHandleWriter handleWriter);
}
