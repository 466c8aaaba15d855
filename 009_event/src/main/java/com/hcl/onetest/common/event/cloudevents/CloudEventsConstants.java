package com.hcl.onetest.common.event.cloudevents;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;

/**
 * Constants of the CloudEvents specification.
 */
public final class CloudEventsConstants {
    private CloudEventsConstants() {
    }

    /**
     * The version of the CloudEvents specification this library writes and reads.
     */
    public static final String SPEC_VERSION = "1.0";

    /**
     * RFC 3339 timestamps, e.g. "2020-06-18T17:24:53Z" or "2020-06-18T17:24:53.123+02:00". Parsing
     * needs the offset; formatting writes UTC with "Z".
     */
    public static final DateTimeFormatter RFC3339_FORMAT = new DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .appendOffset("+HH:MM", "Z")
            .toFormatter()
            .withZone(ZoneOffset.UTC);
}
