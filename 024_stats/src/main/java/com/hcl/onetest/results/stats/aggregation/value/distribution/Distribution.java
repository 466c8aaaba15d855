/*
 * Accumulates integer values into per-order decades that keep only their two leading digits. add
 * finds the order and the leading digits, the TreeMap keeps decades sorted for the visitor-based
 * queries inherited from AbstractDistribution, and fromString rebuilds a distribution from the
 * comma-separated text that toString produces by feeding it through DistributionBuilder.
 */
package com.hcl.onetest.results.stats.aggregation.value.distribution;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A distribution calculated over a possibly large set of values.
 *
 */
public class Distribution extends AbstractDistribution {


    /**
     * Holds the distribution decades, keyed by their order (the power of 10).
     * Decades of negative values are keyed by the negated order.
     */
    private final SortedMap<Integer, DecadeDistribution> decades = new TreeMap<>();

    public Distribution() {
    }

    public Distribution(IDistribution distribution) {
        this();

        // For an AbstractDistribution source, addTo merges each source decade into a newly created
        // decade of this one.
        distribution.addTo(this);
    }


    public static IDistribution fromString(String serialized) {
        DistributionBuilder builder = new DistributionBuilder();
        String[] segments = serialized.split(",");
        for (String s : segments) {
            // Short zero runs are written as one comma per zero, so each empty segment stands for
            // one zero centile: "d1,,,5" sets index 2 of decade 1 to 5.
            if (s.isEmpty()) {
                builder.addZeros(1);
            }
            else if(s.startsWith("d")) {
                builder.addDecade(Integer.parseInt(s.substring(1)));
            }
            else if (s.startsWith("z")) {
                // Longer zero runs come as a hexadecimal length, so "z1f" skips 31 centiles.
                builder.addZeros(Integer.parseInt(s.substring(1), 16));
            }
            else {
                builder.addCount(Integer.parseInt(s));
            }
        }

        return builder.getResult();
    }

    @Override
    protected void iterateDecades(IDecadeVisitor visitor) {
        for (var dd : decades.values()) {
            visitor.visitDecade(dd);
        }
    }

    @Override
    protected void iterateOrderDecades(IOrderDecadeVisitor visitor) {
        for (var entry : decades.entrySet()) {
            visitor.visitDecade(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected void iterateThrowableOrderDecades(IExceptionOrderDecadeVisitor visitor) throws IOException {
        for (var entry : decades.entrySet()) {
            visitor.visitDecade(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected boolean iterateOptionallyOrderDecades(IConditionalOrderDecadeVisitor visitor) {
        for (var entry : decades.entrySet()) {
            if (visitor.visitDecade(entry.getKey(), entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected DecadeDistribution getDecade(int order) {
        return decades.get(order);
    }

    @Override
    protected int getFirstOrder() {
        // firstKey and lastKey throw NoSuchElementException when no value has been added.
        return decades.firstKey();
    }

    @Override
    protected DecadeDistribution getFirstDecade() {
        return decades.get(decades.firstKey());
    }

    @Override
    protected int getLastOrder() {
        return decades.lastKey();
    }

    @Override
    protected DecadeDistribution getLastDecade() {
        return decades.get(decades.lastKey());
    }

    @Override
    protected Map<Integer, DecadeDistribution> getDecadesMap() {
        return decades;
    }

    private DecadeDistribution getOrCreateDecadeDistribution(int order, boolean negative) {
        if (negative) {
            order = -order;
        }
        return getOrCreateDecadeDistribution(order);
    }

    /**
     * Return the {@link DecadeDistribution} for the given {@code order}, creating it
     * if it does not exist yet.
     * @param order the order desired
     * @return the decade distribution for that order
     */
    private DecadeDistribution getOrCreateDecadeDistribution(int order) {

        return decades.computeIfAbsent(order, AbstractDistribution::createDecadeDistribution) ;
    }

    public void add(long value) {
        boolean isNegative = value < 0;
        if (isNegative) {
            value = -value;
        }

        // Each division by 10 raises the order until two digits remain: 12345 becomes 12 at order
        // 4, while 0..99 stay at order 1.
        int order = 1;
        if (value >= 100) {
            do {
                value /= 10;
                order ++;
            }
            while(value >= 100);
        }

        // Negative values get a negated key, so -250 lands in decade -2 and ascending key order
        // runs from the most negative values upward.
        var decade = getOrCreateDecadeDistribution(order, isNegative);
        decade.addValue((int)value);
    }

    public void add(double value) {
        // The cast truncates toward zero, so 3.9 counts as 3 and -3.9 as -3.
        add((long)value);
    }

    void setDecade ( int order, DecadeDistribution decade) {
        // Replaces any decade already stored under that order rather than merging.
        decades.put(order, decade);
    }

    public void addDecade(int order, DecadeDistribution other) {
        // Merges counts into an existing decade, or into an empty one of the type
        // createDecadeDistribution picks for that order.
        var decade = getOrCreateDecadeDistribution(order);
        decade.addCounts(other);
    }
}
