/*
 * Declares the sink that writes each of five kinds of stat handle, with one method per kind.
 * InlineStatsUsesTable holds one of these and calls the matching method from each of its per-kind
 * uses classes when a use is declared.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;

/**
 * Writes stat handles to the binary format.
 */
public interface IStatsHandleWriter {
    void writeObservableHandle(ObservableHandle handle);

    void writePartitionHandle(PartitionItemHandle handle);

    void writeTermHandle(HttpTermItemHandle handle);

    void writeMetricHandle(HttpMetricHandle handle);

    void writeCounterHandle(HttpCounterHandle handle);
}
