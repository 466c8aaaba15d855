package com.hcl.onetest.results.log.http.factory;

import java.time.Duration;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Equality is by value, so equal configurations compare equal; the ZERO and MANUAL constants are
 * still told apart by reference in the factory.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class BufferConfiguration {
    /**
     * Lower bounds enforced when the buffer option is parsed; ZERO and MANUAL sit below them on
     * purpose.
     */
    public static final long MAX_SIZE_MIN = 128;
    public static final Duration MAX_TIME_MIN = Duration.ofMillis(500);

    private final long maxSize;
    private final Duration maxTime;

    /**
     * A buffer configuration that does not buffer; every write is immediately sent
     * to the collector.
     */
    public static final BufferConfiguration ZERO = new BufferConfiguration(0, Duration.ZERO);

    /**
     * A buffer configuration that uses an unlimited buffer size; life cycle of buffer
     * is controlled by the caller.
     */
    public static final BufferConfiguration MANUAL = new BufferConfiguration(-1, Duration.ZERO);

};
