package com.hcl.onetest.results.stats.aggregation;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import com.hcl.onetest.results.stats.aggregation.value.component.ComponentValue;
import com.hcl.onetest.results.stats.plan.StatType;

/**
 * The result of an aggregation; it exposes its statistics as components.
 */
public abstract class StatValue implements ComponentValue {

    protected static final Set<StatType> COMPONENTS_COUNT = components(StatType.COUNT);
    protected static final Set<StatType> COMPONENTS_LAST_VALUE = components(StatType.LAST_VALUE);
    protected static final Set<StatType> COMPONENTS_SUM = components(StatType.SUM);
    protected static final Set<StatType> COMPONENTS_EXTENT =
            components(StatType.SUM, StatType.LOWEST_EXTENT, StatType.HIGHEST_EXTENT);
    protected static final Set<StatType> COMPONENTS_MIN = components(StatType.MIN);
    protected static final Set<StatType> COMPONENTS_MAX = components(StatType.MAX);
    protected static final Set<StatType> COMPONENTS_RANGE = components(StatType.MIN, StatType.MAX);
    protected static final Set<StatType> COMPONENTS_AVERAGE = components(StatType.COUNT, StatType.AVERAGE);
    protected static final Set<StatType> COMPONENTS_STDDEV =
            components(StatType.COUNT, StatType.AVERAGE, StatType.STDDEV);
    protected static final Set<StatType> COMPONENTS_CENTILES =
            components(StatType.MIN, StatType.MAX, StatType.CENTILES);
    protected static final Set<StatType> COMPONENTS_DISTRIBUTION =
            components(StatType.DISTRIBUTION, StatType.COUNT);
    protected static final Set<StatType> COMPONENTS_CONCATENATION = components(StatType.CONCATENATION);

    private static Set<StatType> components(StatType first, StatType... others) {
        return Collections.unmodifiableSet(EnumSet.of(first, others));
    }

    /**
     * @return the statistics this value holds
     */
    public abstract Set<StatType> getComponents();

    /**
     * @return the value of one of the statistics of {@link #getComponents()}
     * @throws java.util.NoSuchElementException if this value does not hold it
     */
    public abstract ComponentValue getComponent(StatType type);

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        boolean first = true;
        for (StatType t : getComponents()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(t).append('=').append(getComponent(t));
        }
        return sb.append('}').toString();
    }
}
