/*
 * Declares one queue overload for each of the five stat handle kinds. Java picks the overload from
 * the argument's compile-time type, so the declared type of the handle, not its runtime class,
 * decides which overload runs.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;

/**
 * Queues handles to the outbound channel.
 */
public interface OutboundStatsHandles {
    void queue(ObservableHandle handle);

    void queue(PartitionItemHandle handle);

    void queue(HttpTermItemHandle handle);

    void queue(HttpMetricHandle handle);

    void queue(HttpCounterHandle handle);
}
