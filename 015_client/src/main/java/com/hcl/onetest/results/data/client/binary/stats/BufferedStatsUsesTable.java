/*
 * Stats uses table that holds handle declarations in memory instead of writing them inline, then
 * writes them out as one preamble on request. It keeps one table per handle kind, and
 * writePreamble writes the external handles of each kind in a fixed order: observables,
 * partitions, terms, metrics, then counters. Body references to handles are written as signed flex
 * integers.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.binary.UsesTable;
import com.hcl.onetest.results.data.client.binary.log.DelayedLogUsesTable;
import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * Buffers the preamble of the document in order to contiguously write it out upon request.
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
final class BufferedStatsUsesTable implements DelayedStatsUsesTable {

    /**
     * Log uses table used for activity references; the fluent accessors expose it as log().
     */
    private final DelayedLogUsesTable log;

    ObservableUses observables = new ObservableUses();
    PartitionUses partitions = new PartitionUses();
    TermUses terms = new TermUses();
    MetricUses metrics = new MetricUses();
    CounterUses counters = new CounterUses();

    /**
     * Each kind writes only its external handles, through the supplied handle writer.
     */
    @Override
    public void writePreamble(IStatsHandleWriter handleWriter) {
        // Observables
        observables.writeExternalUses(handleWriter);

        // Partitions
        partitions.writeExternalUses(handleWriter);

        // Terms
        terms.writeExternalUses(handleWriter);

        // Metrics
        metrics.writeExternalUses(handleWriter);

        // Counters
        counters.writeExternalUses(handleWriter);
    }

    /**
     * Extended uses table to add the writeExternalUses ability, based on abstract declareUse method
     * 
     * @see UsesTable.AbstractBufferedUses
     */
    static abstract class AbstractUses<H> extends UsesTable.AbstractBufferedUses<H> {
        /**
         * Hook that writes one handle declaration of this table's kind.
         */
        protected abstract void declareUse(H handle, IStatsHandleWriter writer);

        public void writeExternalUses(IStatsHandleWriter writer) {
            // Only handles collected in the inherited external set are written, in its iteration
            // order.
            external.forEach(h -> declareUse(h, writer));
        }
    }

    static final class ObservableUses extends AbstractUses<ObservableHandle> {
        @Override
        protected void declareUse(ObservableHandle handle, IStatsHandleWriter writer) {
            writer.writeObservableHandle(handle);
        }
    }

    static final class PartitionUses extends AbstractUses<PartitionItemHandle> {
        @Override
        protected void declareUse(PartitionItemHandle handle, IStatsHandleWriter writer) {
            writer.writePartitionHandle(handle);
        }
    }

    static final class TermUses extends AbstractUses<HttpTermItemHandle> {
        @Override
        protected void declareUse(HttpTermItemHandle handle, IStatsHandleWriter writer) {
            writer.writeTermHandle(handle);
        }
    }

    static final class MetricUses extends AbstractUses<HttpMetricHandle> {
        @Override
        protected void declareUse(HttpMetricHandle handle, IStatsHandleWriter writer) {
            writer.writeMetricHandle(handle);
        }
    }

    static final class CounterUses extends AbstractUses<HttpCounterHandle> {
        @Override
        protected void declareUse(HttpCounterHandle handle, IStatsHandleWriter writer) {
            writer.writeCounterHandle(handle);
        }
    }

    /**
     * References are written as signed indices.
     */
    @Override
    public void writeHandleIndex(int seqNumber, BinaryFlexOutputStream out) throws IOException {
        // Signed flex encoding lets negative sequence numbers be written as well as positive ones.
        out.writeFlexSignedInt(seqNumber);
    }
}
