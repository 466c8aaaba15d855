/*
 * Parses the log-level options on top of the HTTP settings: the scope used to place a log inside a
 * shared sink, and an optional stats declare interval. HttpConfiguration is built first, so its
 * errors are reported before these options are read. The interval option is "duration" or
 * "duration,origin"; without an origin the start time is -1, which the sink factory replaces with
 * the current time.
 */
package com.hcl.onetest.results.data.client.http.factory;

import com.hcl.onetest.results.data.client.factory.AbstractConfiguration;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.util.DurationParser;
import com.hcl.onetest.results.stats.time.PaceTimeReference;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Represents the configuration received via the log API.
 */
public class HttpLogConfiguration extends AbstractConfiguration {

    private static final String OPT_SCOPE = "scope";
    private static final String OPT_STATS_DECLARE_INTERVAL = "statsDeclareInterval";

    @Getter
    private final HttpConfiguration http;

    @Getter
    private final String scope;

    @Getter
    private final PaceTimeReference declareStatsTimeRef;

    HttpLogConfiguration(final LogConfiguration config) {
        this.http = new HttpConfiguration( config );

        final Map< String, String > options = config.getOptions();
        // Null when no scope option is given; the factory registers stats for it under the empty
        // string.
        this.scope = options.get( OPT_SCOPE );

        this.declareStatsTimeRef = getDeclareTimeReference( options.get( OPT_STATS_DECLARE_INTERVAL ) );

    }

    /**
     * Splits at the first comma and returns null when the option is absent. "5" gives origin -1;
     * "5,1000" gives origin 1000; "5,1,2" fails because "1,2" is not a long.
     */
    static @Nullable PaceTimeReference getDeclareTimeReference(@Nullable String option) {
        if ( option == null )
            return null;

        int comma = option.indexOf( ',' );

        String durationStr;
        long origin;
        if ( comma != -1 ) {
            durationStr = option.substring( 0, comma );
            origin = parseOrigin( option.substring( comma + 1 ) );
        } else {
            durationStr = option;
            origin = -1;
        }

        // The interval is handed over in milliseconds.
        return PaceTimeReference.create( origin, parseDuration( durationStr ).toMillis() );
    }

    private static Duration parseDuration(final String str) {
        try {
            final Duration d = DurationParser.parseDuration( str, ChronoUnit.SECONDS );
            // Intervals under 1 ms are rejected, so the millisecond value passed on is at least 1.
            if ( d.compareTo( Duration.ofMillis( 1 ) ) < 0 ) {
                throw invalid(
                                "{0} has invalid value; it must be at least 1 millisecond",
                                OPT_STATS_DECLARE_INTERVAL );
            }
            return d;
        } catch ( NumberFormatException e ) {
            // A NumberFormatException from the parser is reported with the accepted suffixes,
            // joined with commas.
            throw invalid(
                            "{0} has invalid value; it must be a positive integer followed by one of "
                                            + DurationParser.getValidSuffixes().stream().collect( Collectors.joining( "," ) ),
                            OPT_STATS_DECLARE_INTERVAL );
        }
    }

    private static long parseOrigin(final String str) {
        try {
            // Any text that Long.parseLong rejects, including an empty string after the comma,
            // becomes a configuration error.
            return Long.parseLong( str );
        } catch ( NumberFormatException e ) {
            throw invalid(
                            "{0} has invalid value; the part following comma must be an integer",
                            OPT_STATS_DECLARE_INTERVAL );
        }
    }

}
