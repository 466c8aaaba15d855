package com.hcl.onetest.results.data.client.http.factory;

import java.time.Duration;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Limits of one request sent to the collector: once a request holds this many bytes, or has been
 * sending for this long, the remaining attachment data goes in the next request. Immutable; the
 * chunk sender tells OFF apart by reference.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class SendConfiguration {

    /**
     * Minimum allowed send time. If smaller than this, then the sink factory will reject the configuration.
     */
    public static final Duration MAX_TIME_MIN = Duration.ofMillis( 500 );

    /** No limits: one request sends all pending data. */
    public static final SendConfiguration OFF = new SendConfiguration( Integer.MAX_VALUE,
                    Duration.ofMillis( Integer.MAX_VALUE ) );

    /**
     * Size, in bytes, after which no more attachment data is added to a request.
     */
    private final int maxChunkSize;

    /**
     * Time after which no more attachment data is added to a request.
     */
    private final Duration maxSendTime;

}
