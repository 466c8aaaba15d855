/*
 * Rebuilds a Distribution from a decade, count and zeros stream: addDecade stores the open decade
 * and starts another, while addCount and addZeros advance a centile cursor that is an array index,
 * not a digit value.
 */
package com.hcl.onetest.results.stats.aggregation.value.distribution;

public class DistributionBuilder {

    private Distribution result = new Distribution();
    protected int currentOrder ;
    private AbstractDistribution.DecadeDistribution currentDecade;
    protected int currentCentile ;


    public DistributionBuilder() {
    }

    public void addDecade(int order) {
        completeDecade();

        this.currentOrder = order;
        this.currentDecade = AbstractDistribution.createDecadeDistribution(order);
        this.currentCentile = 0;
    }

    private void completeDecade() {
        if (currentDecade != null) {
            result.setDecade(currentOrder, currentDecade);
        }
    }

    public void addCount(int count) {
        // Requires a prior addDecade; without one currentDecade is null.
        currentDecade.setCount(currentCentile++, count);
    }

    public void addZeros(int count) {
        currentCentile += count;
    }

    public AbstractDistribution getResult() {
        // Stores the last open decade, which no later addDecade call would store.
        completeDecade();
        return result ;
    }


}
