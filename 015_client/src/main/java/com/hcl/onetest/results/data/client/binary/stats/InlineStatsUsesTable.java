/*
 * Implements StatsUsesTable by pairing a log uses table with one inline uses object per stat
 * handle kind. Each uses object extends UsesTable.AbstractInlineUses and answers its declareUse
 * hook by passing the handle straight to the matching method of the shared handleWriter. A handle
 * index is written as the sequence number itself, not looked up anywhere.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.binary.UsesTable;
import com.hcl.onetest.results.data.client.binary.log.LogUsesTable;
import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Lombok generates fluent getters such as observables() rather than getObservables(). The
 * generated constructor takes the two final fields that have no initializer, log and then
 * handleWriter, in declaration order.
 */
@Accessors(fluent = true)
@RequiredArgsConstructor
final class InlineStatsUsesTable implements StatsUsesTable {
    @Getter
    private final LogUsesTable log;
    @Getter
    private final ObservableUses observables = new ObservableUses();
    @Getter
    private final PartitionUses partitions = new PartitionUses();
    @Getter
    private final TermUses terms = new TermUses();
    @Getter
    private final MetricUses metrics = new MetricUses();
    @Getter
    private final CounterUses counters = new CounterUses();
    /**
     * Set once by the constructor and used by all five uses objects, so every declared use of any
     * kind goes to the same writer.
     */
    final IStatsHandleWriter handleWriter;

    /**
     * A non-static inner class, so each instance can reach the enclosing table's handleWriter; the
     * other four uses classes follow the same pattern.
     */
    final class ObservableUses extends UsesTable.AbstractInlineUses<ObservableHandle> {
        @Override
        protected void declareUse(ObservableHandle handle) {
            handleWriter.writeObservableHandle(handle);
        }
    }

    final class PartitionUses extends UsesTable.AbstractInlineUses<PartitionItemHandle> {
        @Override
        protected void declareUse(PartitionItemHandle handle) {
            handleWriter.writePartitionHandle(handle);
        }
    }

    final class TermUses extends UsesTable.AbstractInlineUses<HttpTermItemHandle> {
        @Override
        protected void declareUse(HttpTermItemHandle handle) {
            handleWriter.writeTermHandle(handle);
        }
    }

    final class MetricUses extends UsesTable.AbstractInlineUses<HttpMetricHandle> {
        @Override
        protected void declareUse(HttpMetricHandle handle) {
            handleWriter.writeMetricHandle(handle);
        }
    }

    final class CounterUses extends UsesTable.AbstractInlineUses<HttpCounterHandle> {
        @Override
        protected void declareUse(HttpCounterHandle handle) {
            handleWriter.writeCounterHandle(handle);
        }
    }

    /**
     * Writes the caller's sequence number unchanged as a flex int, so this table keeps no index
     * mapping of its own.
     */
    @Override
    public void writeHandleIndex(int seqNumber, BinaryFlexOutputStream out) throws IOException {
        out.writeFlexInt(seqNumber);
    }
}
