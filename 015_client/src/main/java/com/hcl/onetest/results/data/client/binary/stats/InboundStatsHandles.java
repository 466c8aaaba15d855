/*
 * Hands out stat handles through one take method for each of the five kinds that
 * IStatsHandleWriter writes and OutboundStatsHandles queues.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;

public interface InboundStatsHandles {
    ObservableHandle takeObservable();

    PartitionItemHandle takePartition();

    HttpTermItemHandle takeTerm();

    HttpMetricHandle takeMetric();

    HttpCounterHandle takeCounter();
}
