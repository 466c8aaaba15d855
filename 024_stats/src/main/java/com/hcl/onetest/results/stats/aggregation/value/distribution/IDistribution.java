package com.hcl.onetest.results.stats.aggregation.value.distribution;

import java.io.IOException;

public interface IDistribution {
    /**
     * @return the number of data points held in this distribution.
     */
    int getCount();

    /**
     * Returns the value below which {@code n} items can be found in this distribution.
     * This may also be thought of as the number of points of the distribution that
     * are above the return value.
     * @param n the number of items to query
     * @return the lowest value for the top N items in the distribution
     */
    int getValueAbove(int n);

    /**
     * For negative values, the most negative bucket determines the result.
     */
    int getSmallestValue();

    int getHighestValue();

    void write(IDistributionSerializer out) throws IOException;

    /**
     * Merges this distribution's counts into the given one.
     */
    void addTo(Distribution distribution);

    /**
     * Gives the form used for equality, so different implementations can be compared.
     */
    AbstractDistribution toComparable();
}
