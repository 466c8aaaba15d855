package com.hcl.onetest.results.stats.aggregation.value;

/**
 * Simple discriminator for the kinds of values.
 */
public enum ValueKind {
    /**
     * TICK marks a value that only counts occurrences and carries no measurement.
     */
    TICK, POSITIVE_INTEGER, LONG, DOUBLE, TEXT, BOOLEAN
}
