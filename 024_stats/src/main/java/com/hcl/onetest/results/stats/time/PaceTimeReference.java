package com.hcl.onetest.results.stats.time;

import lombok.Value;

/**
 * The pace of statistics: an interval and the time origin of the intervals. An origin of -1
 * means it is not fixed yet (e.g. the start time of the log will be used).
 */
@Value
public class PaceTimeReference {
    /** Origin of the intervals, in milliseconds since the epoch, or -1. */
    long startTime;
    /** Length of an interval, in milliseconds. */
    long intervalDuration;

    public static PaceTimeReference create(long origin, long intervalMs) {
        if (intervalMs <= 0) {
            throw new IllegalArgumentException("The interval must be positive: " + intervalMs);
        }
        return new PaceTimeReference(origin, intervalMs);
    }

    public PaceTimeReference withStartTime(long startTime) {
        return new PaceTimeReference(startTime, intervalDuration);
    }
}
