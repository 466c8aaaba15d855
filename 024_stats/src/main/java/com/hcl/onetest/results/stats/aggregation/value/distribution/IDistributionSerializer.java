package com.hcl.onetest.results.stats.aggregation.value.distribution;

import java.io.IOException;

/**
 * Receives the encoded form of a distribution, decade by decade.
 */
public interface IDistributionSerializer {
    void startDecade(int order) throws IOException;

    /**
     * Values are emitted in centile-index order after startDecade, and each decade closes with
     * this call.
     */
    void endDecade() throws IOException;

    void writeCount(int count) throws IOException;

    /**
     * Pass a number of zero values to the serializer, which may, or may not, have a more
     * efficient way of representing the bits with less bytes than a bunch of consecutive
     * zero values. {@code count} cannot be zero.
     * @param count the number of zeros to pass
     * @throws IOException on writing to the stream
     */
    void writerZeros(int count) throws IOException;
}
