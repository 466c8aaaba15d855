/*
 * Exposes one Uses table for each of the five stats handle kinds (observables, partitions, terms,
 * metrics and counters), together with the log uses table, on top of the base UsesTable.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.binary.UsesTable;
import com.hcl.onetest.results.data.client.binary.log.LogUsesTable;
import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;

public interface StatsUsesTable extends UsesTable {

    Uses<ObservableHandle> observables();
    Uses<PartitionItemHandle> partitions();
    Uses<HttpTermItemHandle> terms();
    Uses<HttpMetricHandle> metrics();
    Uses<HttpCounterHandle> counters();

    /**
     * The log uses table, reachable from the same object as the stats tables.
     */
    LogUsesTable log();
}
