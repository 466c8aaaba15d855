package com.hcl.onetest.results.stats.aggregation;

import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.time.Range;

/**
 * An aggregation with the aggregators it uses at each stage:
 * <ul>
 * <li>raw stats: the values of a time interval aggregated into a stat value;</li>
 * <li>paced stats: stat values of consecutive intervals (paces) of a time range;</li>
 * <li>composite stats: paced stats of several sources combined.</li>
 * </ul>
 *
 * @param <D> type of the measured values
 * @param <S> type of the stat values
 */
public interface TypedAggregation<D extends Value, S extends StatValue> extends Aggregation {

    /** Values to the stat value of an interval; null when no value was added. */
    IValueAggregatorNullProducing<D, S> createDataToRawStatAggregator();

    /** Stat values of intervals merged; null when nothing was added. */
    IValueAggregatorNullProducing<S, S> createRawStatToRawStatAggregator();

    /** Values to the stat value of a pace of the time range. */
    IValueAggregator<D, S> createDataToPacedStatAggregator(Range timeRange);

    /** Raw stat values to the stat value of a pace of the time range. */
    IValueAggregator<S, S> createRawStatToPacedStatAggregator(Range timeRange);

    /** Paced stat values merged, a null standing for a pace without value. */
    IValueAggregatorNullAccepting<S, S> createPacedStatToPacedStatAggregator();

    /** Paced stat values of several sources combined. */
    IValueAggregator<S, S> createCompositePacedStatAggregator();

    /**
     * @return the paced stat value of a pace without value
     */
    S getDefaultPacedStatValue();

    /**
     * @return true if a pace without value changes the result of the paced aggregation
     */
    boolean isNullSensitivePacedAggregation();
}
