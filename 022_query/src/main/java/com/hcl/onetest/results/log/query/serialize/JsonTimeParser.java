package com.hcl.onetest.results.log.query.serialize;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

/**
 * Utility methods to parse times from JSON values.
 */
public final class JsonTimeParser {

    /**
     * Returns the epoch millisecond value the given JSON node represents. It can be either a number denoting
     * epoch milliseconds, or a textual representation of an instant in the ISO format. In case of an invalid textual
     * representation or any other node kind, this returns null.
     *
     * @param value a non-null {@link JsonNode} object the parser should extract a timestamp from
     *
     * @return the epoch millisecond {@link Long} value the node represents, or null if the node is not a valid time
     */
    static Long getTimeValue( final JsonNode value ) {
        // Any numeric node is taken as epoch milliseconds; asLong truncates fractional numbers.
        if ( value.isNumber() ) {
            return value.asLong();
        }
        else if ( value.isTextual() ) {
            try {
                // ISO_INSTANT needs UTC with a trailing Z, for example "1970-01-01T00:00:01Z"
                // gives 1000. Offsets such as "+01:00" fail and give null.
                final TemporalAccessor ta = DateTimeFormatter.ISO_INSTANT.parse( value.textValue() );
                return Instant.from( ta ).toEpochMilli();
            }
            catch ( final DateTimeParseException e ) { // Thrown if the String does not match the Instant requirements
                return null;
            }
        }
        // Null, boolean, object and array nodes all give null rather than throwing.
        return null;
    }

    /**
     * Prevents instantiation of this class, if accidentally needed.
     */
    private JsonTimeParser() {
        throw new UnsupportedOperationException( "This is a utility class and cannot be instantiated" );
    }

}
