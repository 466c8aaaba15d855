package com.hcl.onetest.results.data.client.http.factory;

import java.time.Duration;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * How often a request that fails to reach the collector, or that the collector answers with a
 * server error (5xx), is sent again before the failure is reported. Immutable.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class RetryConfiguration {

    /** No retry: the first failure is reported. */
    public static final RetryConfiguration OFF = new RetryConfiguration( 0, Duration.ZERO );

    /**
     * Number of times a request is sent again.
     */
    private final int maxRetries;

    /**
     * Wait before each new attempt.
     */
    private final Duration retryDelay;

}
