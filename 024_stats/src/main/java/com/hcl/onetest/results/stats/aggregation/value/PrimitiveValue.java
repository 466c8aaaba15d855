package com.hcl.onetest.results.stats.aggregation.value;

/**
 * A value holding a single measurement, comparable with the values of the same kind.
 */
public interface PrimitiveValue extends Value, Comparable<Value> {
}
