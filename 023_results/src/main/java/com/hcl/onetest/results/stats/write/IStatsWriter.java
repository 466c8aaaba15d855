package com.hcl.onetest.results.stats.write;

import com.hcl.onetest.results.stats.aggregation.StatValue;

import java.util.function.Consumer;

/**
 * Persistent storage for the stats schema.
 */
public interface IStatsWriter extends IPersistentStatsOutput {
    /**
     * An empty writer that does nothing.
     */
    IStatsWriter NULL = new NullStatsWriter();

    /**
     * Add a buffer of stats entries to the writer.
     * @param buffer A callback function that needs to be called to fill an output with data and metadata.
     *               Note that the writer must allow writing the stats when the callback is called.
     */
    void writeStats(Consumer<IRawStatsOutput<StatValue>> buffer);
}
