package com.hcl.onetest.results.stats.aggregation.value.component;

/**
 * A value that can be part of a compound value.
 */
public interface ComponentValue {
}
