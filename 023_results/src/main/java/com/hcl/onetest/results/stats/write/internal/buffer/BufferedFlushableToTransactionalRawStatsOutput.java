package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.log.write.ICommittable;
import com.hcl.onetest.results.log.write.ITransactional;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;

import lombok.SneakyThrows;

/**
 * Each flush writes the buffered data in a new transaction of the underlying output, closed once written.
 */
class BufferedFlushableToTransactionalRawStatsOutput<V, O extends IRawStatsOutput<V> & ICommittable>
        extends BufferedRawStatsOutput<V> implements IRawStatsOutputStream<V> {

    private final ITransactional<O> output;

    public BufferedFlushableToTransactionalRawStatsOutput(ITransactional<O> output) {
        this.output = output;
    }

    /**
     * Write any buffer to the underlying output.
     */
    @Override
    @SneakyThrows
    public void flush() {
        // Each flush opens its own transaction and closes it once the buffer is written, so data
        // written in one flush is never split across transactions.
        try (O transactional = output.newTransaction()) {
            writeTo(transactional);
        }
    }

    @Override
    public void close() {
        // Closing only flushes; the transactional source itself is never closed here.
        flush();
    }

}
