/*
 * Collects outbound stats handles in five lists, one per handle kind, each in the order its
 * handles were queued, and later replays them in that same order as inbound handles. addAll
 * appends another collector's pending handles after this one's. toInbound hands out per-kind
 * iterators, so each take call returns the next handle of that kind. The lists are plain
 * ArrayLists with no locking, so concurrent queue calls need outside synchronization.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SynchronousPendingStatsHandles implements OutboundStatsHandles {

    /**
     * Each list keeps its kind's handles in queue order, and that order matters because toInbound
     * gives them back by position, not by key.
     */
    private final List<ObservableHandle> observables = new ArrayList<>();
    private final List<PartitionItemHandle> partitions = new ArrayList<>();
    private final List<HttpTermItemHandle> terms = new ArrayList<>();
    private final List<HttpMetricHandle> metrics = new ArrayList<>();
    private final List<HttpCounterHandle> counters = new ArrayList<>();

    @Override public void queue(ObservableHandle observable) { observables.add(observable); }
    @Override public void queue(PartitionItemHandle partition) { partitions.add(partition); }
    @Override public void queue(HttpTermItemHandle term) { terms.add(term); }
    @Override public void queue(HttpMetricHandle metric) { metrics.add(metric); }
    @Override public void queue(HttpCounterHandle counter) { counters.add(counter); }

    /**
     * Appends the other instance's handles after this one's, kind by kind, so the combined order
     * is this batch and then that batch; the other instance keeps its own handles.
     */
    public void addAll(SynchronousPendingStatsHandles handles) {
        observables.addAll(handles.observables);
        partitions.addAll(handles.partitions);
        terms.addAll(handles.terms);
        metrics.addAll(handles.metrics);
        counters.addAll(handles.counters);
    }

    /**
     * The iterators are created here, so queueing more handles afterwards changes the lists under
     * them, and an ArrayList iterator then throws ConcurrentModificationException on the next
     * take.
     */
    public InboundStatsHandles toInbound() {
        Iterator<ObservableHandle> observablesIt = observables.iterator();
        Iterator<PartitionItemHandle> partitionsIt = partitions.iterator();
        Iterator<HttpTermItemHandle> termsIt = terms.iterator();
        Iterator<HttpMetricHandle> metricsIt = metrics.iterator();
        Iterator<HttpCounterHandle> countersIt = counters.iterator();
        return new InboundStatsHandles() {
            // Each take returns the next handle of its kind; taking more handles than were queued
            // throws NoSuchElementException from the iterator.
            @Override public ObservableHandle takeObservable() { return observablesIt.next(); }
            @Override public PartitionItemHandle takePartition() { return partitionsIt.next(); }
            @Override public HttpTermItemHandle takeTerm() { return termsIt.next(); }
            @Override public HttpMetricHandle takeMetric() { return metricsIt.next(); }
            @Override public HttpCounterHandle takeCounter() { return countersIt.next(); }
        };
    }

}
