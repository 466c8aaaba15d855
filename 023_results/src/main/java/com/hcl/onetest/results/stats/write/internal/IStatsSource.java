package com.hcl.onetest.results.stats.write.internal;

import com.hcl.onetest.results.stats.write.IStatsOutput;

/**
 * Internal API to provide flexible model on source
 *
 * @param <O> The output this source can write to
 */
public interface IStatsSource<O extends IStatsOutput> {

    /**
     * Write the data described in this implementation to the output passed
     *
     * @param output the output to write to
     */
    void writeTo(O output);

}
