/*
 * Builds up raw measurement values for one counter until they are taken out as a single statistic.
 * The aggregator is created lazily on the first value and dropped when its result is consumed, so
 * each consume ends one period. Both methods are synchronized, so an add never interleaves with a
 * consume.
 */
package com.hcl.onetest.results.stats.write.internal.reducer;

import com.hcl.onetest.results.stats.aggregation.IValueAggregator;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.aggregation.TypedAggregation;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.BufferedCounterHandle;
import com.hcl.onetest.results.stats.write.internal.buffer.IWrapperHandle;

public class ReducedCounterHandle extends BufferedCounterHandle<IRawStatsOutput<StatValue>> {
    private final TypedAggregation<?, ?> aggregation;
    private IValueAggregator aggregator;

    public ReducedCounterHandle(ReducedMetricHandle metrics,
        IWrapperHandle<ITermHandle> [] terms) {
        super(metrics, terms);
        // The metric's aggregation must be a TypedAggregation, or construction throws
        // ClassCastException.
        aggregation = (TypedAggregation<?, ?>)metrics.getAggregation();
    }

    public synchronized boolean addMeasurementValue(Value value) {
        boolean startAggregation = aggregator == null;
        if(startAggregation) {
            aggregator = aggregation.createDataToRawStatAggregator();
        }
        aggregator.add(value);
        // Returns true only for the first value after construction or after a consume. Callers use
        // this to queue the counter once per period.
        return startAggregation;
    }

    public synchronized StatValue consumeStatValue() {
        // Precondition: at least one value has been added since the last consume, otherwise
        // aggregator is null here.
        StatValue ret = aggregator.getResult();
        aggregator = null;
        return ret;
    }
}
