/*
 * Reads the server response, a sequence of flex-encoded longs, and assigns them as ids to the
 * handles queued while the request was written. Kinds are handled in a fixed order, observables,
 * partitions, terms, metrics and counters, each drained from the inbound queue until it is empty,
 * so the response must list ids in exactly that order and count.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.log.util.IOConsumer;
import com.hcl.onetest.results.log.util.IOSupplier;
import com.hcl.onetest.results.stats.write.buffer.AbstractStatsHandle;
import com.hcl.test.serialization.binary.BinaryFlexInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

public class BinaryStatsResponseProcessor {
    private final BinaryFlexInputStream in;
    private final InboundStatsHandles delayedHandles;

    public BinaryStatsResponseProcessor(InputStream is, InboundStatsHandles delayedHandles) {
        this.in = new BinaryFlexInputStream(is);
        this.delayedHandles = delayedHandles;
    }

    public void process() throws IOException {
        processList(delayedHandles::takeObservable, this::processItem);
        processList(delayedHandles::takePartition, this::processItem);
        processList(delayedHandles::takeTerm, this::processItem);
        processList(delayedHandles::takeMetric, this::processItem);
        processList(delayedHandles::takeCounter, this::processItem);
    }

    /**
     * The loop ends only when the supplier throws NoSuchElementException; an IOException from
     * reading an id propagates.
     */
    private static <T> void processList(IOSupplier<T> supplier, IOConsumer<T> processor) throws IOException {
        try {
            while (true) {
                processor.accept(supplier.get());
            }
        } catch (NoSuchElementException e) {
            // No more items of this type
        }
    }

    private void processItem(AbstractStatsHandle handle) throws IOException {
        // Exactly one flex long is consumed per handle.
        handle.setId(in.readFlexLong());
    }
}
