package com.hcl.onetest.results.stats.write.buffer;

import com.hcl.onetest.results.stats.write.ICounterHandle;

public class CounterHandle extends AbstractStatsHandle implements ICounterHandle {
    private MetricHandle metric;

    /**
     * Uses the no-id super constructor; the metric may be null only if the caller passes null
     * here.
     */
    public CounterHandle(MetricHandle metric){
        this.metric=metric;
    }

    /**
     * Leaves the metric null until setMetric is called, so getMetric returns null before then.
     */
    public CounterHandle(long id) {
        super(id);
    }

    @Override
    public MetricHandle getMetric() {
        return metric;
    }

    /**
     * Set the {@link MetricHandle} for the counter.
     * @param metric the metric handle of this counter
     */
    public void setMetric(MetricHandle metric) {
        this.metric = metric;
    }
}
