package com.hcl.onetest.results.data.client.http.factory;

import java.time.Duration;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Immutable; equality is by value, but the factory tells MANUAL and ZERO apart by reference, so an
 * equal new instance takes the asynchronous path.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class BufferConfiguration {

    /**
     * Minimum allowed buffer size. If buffer size is not 0 or -1, and smaller than this, then the sink factory will
     * reject the configuration.
     */
    public static final long MAX_SIZE_MIN = 128;

    /**
     * Minimum allowed buffer time. If buffer maxTime is not 0 or -1, and smaller than this, then the sink factory will
     * reject the configuration.
     */
    public static final Duration MAX_TIME_MIN = Duration.ofMillis( 500 );

    /** Disabled buffer. */
    public static final BufferConfiguration ZERO = new BufferConfiguration( 0, Duration.ZERO );

    /** No buffer -- flushing is manual. */
    public static final BufferConfiguration MANUAL = new BufferConfiguration( -1, Duration.ZERO );


    /**
     * Maximal buffer size, in bytes, before forcing it to be sent.
     */
    private final long maxSize;

    /**
     * Any data possibly stored in the buffer will be sent once this amount of time has elapsed.
     */
    private final Duration maxTime;

}
