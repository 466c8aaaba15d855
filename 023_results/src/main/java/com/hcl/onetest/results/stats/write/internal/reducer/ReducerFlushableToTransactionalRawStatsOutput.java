package com.hcl.onetest.results.stats.write.internal.reducer;

import com.hcl.onetest.results.log.write.ICommittable;
import com.hcl.onetest.results.log.write.ITransactional;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;
import lombok.AllArgsConstructor;
import lombok.SneakyThrows;

/**
 * Concrete implementation of
 * {@link ReducerRawStatsOutput} which also implements behaviour of
 * {@link IFlushable} and behaves as an {@link IRawStatsOutputStream}.
 *
 * @param <O> The class of the underlying {@link IRawStatsOutput}.
 */
@AllArgsConstructor
class ReducerFlushableToTransactionalRawStatsOutput<O extends IRawStatsOutput<StatValue> & ICommittable> extends ReducerRawStatsOutput implements IRawStatsOutputStream<Value> {

    /**
     * Each flush opens its own transaction from this source rather than holding one output, so
     * every flush gets a fresh committable output.
     */
    private final ITransactional<O> output;

    @Override
    @SneakyThrows
    public void flush() {
        // Try-with-resources closes the transaction even if writeTo throws; checked exceptions
        // from it are rethrown unchecked by SneakyThrows.
        try (final var securedOutput = output.newTransaction()) {
            writeTo(securedOutput);
        }
    }

    @Override
    public void close() {
        // Closing only flushes the pending reduced stats.
        flush();
    }
}
