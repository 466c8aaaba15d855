package com.hcl.onetest.results.stats.time;

import lombok.Value;
import lombok.experimental.Accessors;

/**
 * A time range, from start (included) to end (excluded), in milliseconds.
 */
@Value
@Accessors(fluent = true)
public class Range {
    long start;
    long end;

}
