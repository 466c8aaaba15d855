/*
 * Stats counter handle that records the metric handle it counts for, exposed through a Lombok
 * getter.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.buffer.AbstractStatsHandle;

import lombok.Getter;

@Getter
public class HttpCounterHandle extends AbstractStatsHandle implements ICounterHandle {

    private final HttpMetricHandle metric;

    public HttpCounterHandle(HttpMetricHandle metric) {
        this.metric = metric;
    }
}
