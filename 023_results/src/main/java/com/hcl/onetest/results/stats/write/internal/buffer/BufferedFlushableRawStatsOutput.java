package com.hcl.onetest.results.stats.write.internal.buffer;

import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;

import lombok.RequiredArgsConstructor;

/**
 * Buffered output writing its buffer to an underlying output on flush
 */
@RequiredArgsConstructor
class BufferedFlushableRawStatsOutput<V> extends BufferedRawStatsOutput<V> implements IRawStatsOutputStream<V> {

    /**
     * Underlying output to write to
     */
    private final IRawStatsOutput<V> output;

    /**
     * Write any buffer to the underlying output, then flush the underlying output if it is flushable.
     */
    @Override
    public void flush() {
        // Buffered data is written before the underlying output is flushed, so the flush includes
        // it.
        writeTo(output);
        if (output instanceof IFlushableCloseable) {
            ((IFlushableCloseable) output).flush();
        }
    }

    @Override
    public void close() {
        // Flushing first ensures buffered data reaches the output before it is closed.
        flush();
        if (output instanceof IFlushableCloseable) {
            ((IFlushableCloseable) output).close();
        }
    }

}
