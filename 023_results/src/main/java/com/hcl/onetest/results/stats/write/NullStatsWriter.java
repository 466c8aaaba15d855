/*
 * A do-nothing IStatsWriter: writeStats never calls the callback, every term maps to the id "_",
 * and every id maps back to one shared empty term handle.
 */
package com.hcl.onetest.results.stats.write;

import com.hcl.onetest.results.stats.aggregation.StatValue;

import java.util.function.Consumer;

class NullStatsWriter implements IStatsWriter {
    private static final ITermHandle TERM = new ITermHandle() {};

    @Override
    public void writeStats(Consumer<IRawStatsOutput<StatValue>> buffer) {
        // Do nothing
    }

    @Override
    public String getId(ITermHandle term) {
        return "_";
    }

    @Override
    public ITermHandle getTermHandle(String id, IPartitionHandle partition) {
        return TERM;
    }
}
