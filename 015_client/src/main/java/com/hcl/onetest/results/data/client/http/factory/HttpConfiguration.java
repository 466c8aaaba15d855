/*
 * Turns a LogConfiguration for an http or https log into validated, immutable settings: the
 * collector URI with a trailing slash, buffering, send limits, retries, SSL, an optional offline
 * token and the eager-check flag. The constructor builds the URI first. It then reads each option
 * from the options map through a static parser, which returns a shared default when the option is
 * absent and otherwise splits a "first,second" value and checks minimums. Parser failures surface
 * as configuration errors whose message is prefixed with "Invalid HTTP configuration". Equality is
 * generated over all fields, so logs with the same settings compare equal, and the sink factory
 * uses that to share one sink.
 */
package com.hcl.onetest.results.data.client.http.factory;

import com.hcl.onetest.results.data.client.factory.AbstractConfiguration;
import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.util.DurationParser;
import com.hcl.onetest.results.log.util.SizeParser;
import com.hcl.onetest.results.log.util.SizeUnit;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Represents the configuration received via the log API to create an http data sink.
 */
@EqualsAndHashCode
public class HttpConfiguration extends AbstractConfiguration {

    /**
     * Option keys looked up in LogConfiguration.getOptions(); each value is a raw string, or null
     * when the option is absent.
     */
    private static final String OPT_BUFFER           = "buffer";
    private static final String OPT_SEND_LIMITS      = "sendLimits";
    private static final String OPT_RETRIES          = "retries";
    private static final String OPT_OFFLINE_TOKEN_ENV = "offlineTokenEnv";
    private static final String OPT_OFFLINE_TOKEN_PROP = "offlineTokenProp";
    private static final String OPT_OFFLINE_TOKEN = "offlineToken";
    private static final String OPT_EAGER_CHECK = "eagerCheck";

    /**
     * Used when the buffer option is absent or one of its parts is left empty; 1048576 bytes and 5
     * seconds both pass the BufferConfiguration minimums.
     */
    private static final BufferConfiguration DEFAULT_BUFFER = new BufferConfiguration(
                    1024 * 1024, // 1MB
                    Duration.ofSeconds( 5 ) );

    /**
     * Used when the sendLimits option is absent or one of its parts is left empty: 2097152 bytes
     * and 10 seconds.
     */
    private static final SendConfiguration DEFAULT_SEND_LIMITS = new SendConfiguration(
                    2 * 1024 * 1024, // 2MB
                    Duration.ofSeconds( 10 ) );

    /**
     * Nine retries with a five second delay, used for an absent retries option or an empty part.
     */
    private static final RetryConfiguration DEFAULT_RETRIES = new RetryConfiguration(
                    9,
                    Duration.ofSeconds( 5 ) );

    private static URI normalizeUriPath(final URI uri) throws URISyntaxException {
        if ( uri.isOpaque() ) {
            // The constructor catches this together with URISyntaxException and reports both as an
            // invalid URI.
            throw new IllegalArgumentException();
        }

        if ( uri.getPath()
                        .endsWith( "/" ) ) {
            return uri;
        }

        // Rebuilds the URI from its components with only the path changed; scheme, user info,
        // host, port, query and fragment are kept.
        return new URI( uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(),
                        uri.getPath() + "/", uri.getQuery(), uri.getFragment() );
    }

    /** Collector's base URI, including protocol. Always ends with "/". */
    @Getter
    private final URI uri;

    @Getter
    private final BufferConfiguration bufferConfiguration;

    @Getter
    private final SendConfiguration sendConfiguration;

    @Getter
    private final RetryConfiguration retryConfiguration;

    @Getter
    private final SSLConfiguration ssl;

    @Getter
    private final @Nullable String offlineToken;

    @Getter
    private final boolean eagerCheck;

    /**
     * Package-private; instances are built by HttpLogConfiguration from the same LogConfiguration.
     */
    HttpConfiguration(final LogConfiguration config) {
        try {
            this.uri = normalizeUriPath( new URI( config.getProtocol() + ":" + config.getConfiguration() ) );
        } catch ( URISyntaxException | IllegalArgumentException e ) {
            throw invalid( "Invalid HTTP configuration -- configuration must be a valid URI" );
        }

        try {
            final Map< String, String > options = config.getOptions();

            // Each parser may throw IllegalArgumentException; the catch below rethrows it with the
            // HTTP prefix, so the first bad option stops construction and later options are not
            // read.
            this.bufferConfiguration = getBufferConfiguration( options.get( OPT_BUFFER ) );
            this.sendConfiguration = getSendLimitsConfiguration( options.get( OPT_SEND_LIMITS ) );
            this.retryConfiguration = getRetryConfiguration( options.get( OPT_RETRIES ) );
            this.ssl = new SSLConfiguration( config );
            // At most one of the three offline token options may be set; getOfflineToken resolves
            // it to a literal value.
            this.offlineToken = getOfflineToken( options.get( OPT_OFFLINE_TOKEN ),
                            options.get( OPT_OFFLINE_TOKEN_PROP ),
                            options.get( OPT_OFFLINE_TOKEN_ENV ) );
            this.eagerCheck = getEagerCheck( options.get( OPT_EAGER_CHECK ) );

        } catch ( IllegalArgumentException e ) {
            throw invalid( "Invalid HTTP configuration -- " + e.getMessage() );
        }
    }

    /**
     * Splits at the first comma only, so "a,b,c" yields "a" and "b,c". A value without a comma
     * throws NumberFormatException, which each caller turns into its usage message.
     */
    private static String[] split2(final String option) {
        final int idx = option.indexOf( ',' );
        if ( idx == -1 ) {
            throw new NumberFormatException();
        }

        return new String[] { option.substring( 0, idx ),
                option.substring( idx + 1 ) };
    }

    /**
     * Accepts null (the default), "manual" (MANUAL), "0" (ZERO) or "size,duration". MANUAL and
     * ZERO are returned as the constant instances themselves, which lets the sink factory choose
     * the sink type by identity. Example: "," yields the default 1048576 bytes and 5 seconds.
     */
    static BufferConfiguration getBufferConfiguration(final String buffer) {
        if ( buffer == null ) {
            return DEFAULT_BUFFER;
        }

        if ( "manual".equals( buffer ) ) {
            return BufferConfiguration.MANUAL;
        }

        if ( "0".endsWith( buffer ) ) {
            return BufferConfiguration.ZERO;
        }

        try {
            final String[] parts = split2( buffer );

            final long size;
            final Duration duration;

            if ( parts[ 0 ].isEmpty() ) {
                size = DEFAULT_BUFFER.getMaxSize();
            } else {
                size = SizeParser.parseSize( parts[ 0 ], SizeUnit.BYTES );
            }

            if ( parts[ 1 ].isEmpty() ) {
                duration = DEFAULT_BUFFER.getMaxTime();
            } else {
                duration = DurationParser.parseDuration( parts[ 1 ], ChronoUnit.SECONDS );
            }

            // Minimums are checked after defaults are filled in, so an empty part passes.
            if ( size < BufferConfiguration.MAX_SIZE_MIN ) {
                throw invalid( "{0} has invalid value. Size must be greater or equal to {1} bytes", OPT_BUFFER,
                        BufferConfiguration.MAX_SIZE_MIN );
            }

            if ( duration.compareTo( BufferConfiguration.MAX_TIME_MIN ) < 0 ) {
                throw invalid( "{0} has invalid value. Time must be greater or equal to {1} milliseconds", OPT_BUFFER,
                        BufferConfiguration.MAX_TIME_MIN.toMillis() );
            }

            return new BufferConfiguration( size, duration );

        } catch ( NumberFormatException e ) {
            // Reached both for a missing comma and for a size or duration that the parsers cannot
            // read.
            throw invalid(
                    "{0} has invalid value. Expected either ''off'', ''0'' or ''size,duration''; valid size suffixes: {1}, valid duration suffixes: {2}",
                    OPT_BUFFER,
                    SizeParser.getValidSuffixes(),
                    DurationParser.getValidSuffixes() );
        }
    }

    /**
     * Same shape as the buffer parser: null gives the 2 MB, 10 second default, "off" gives
     * SendConfiguration.OFF, and otherwise "size,duration" with each empty part defaulted. The
     * size must be at least 1000 bytes.
     */
    static SendConfiguration getSendLimitsConfiguration(final String limits) {
        if ( limits == null ) {
            return DEFAULT_SEND_LIMITS;
        }

        if ( "off".equals( limits ) ) {
            return SendConfiguration.OFF;
        }

        try {
            final String[] parts = split2( limits );

            final int size;
            final Duration duration;

            if ( parts[ 0 ].isEmpty() ) {
                size = DEFAULT_SEND_LIMITS.getMaxChunkSize();
            } else {
                // The chunk size is held as an int, so the parsed long is narrowed here.
                size = (int) SizeParser.parseSize( parts[ 0 ], SizeUnit.BYTES );
            }

            if ( parts[ 1 ].isEmpty() ) {
                duration = DEFAULT_SEND_LIMITS.getMaxSendTime();
            } else {
                duration = DurationParser.parseDuration( parts[ 1 ], ChronoUnit.SECONDS );
            }

            if ( size < 1000L ) {
                throw invalid( "{0} has invalid value. Size must be greater or equal to {1} bytes", OPT_SEND_LIMITS,
                        1000L );
            }

            if ( duration.compareTo( SendConfiguration.MAX_TIME_MIN ) < 0 ) {
                throw invalid( "{0} has invalid value. Time must be greater or equal to {1} milliseconds", OPT_SEND_LIMITS,
                        SendConfiguration.MAX_TIME_MIN.toMillis() );
            }

            return new SendConfiguration( size, duration );

        } catch ( NumberFormatException e ) {
            throw invalid(
                    "{0} has invalid value. Expected either 'off' or 'size,duration'; valid size suffixes: {1}, valid duration suffixes: {2}",
                    OPT_SEND_LIMITS,
                    SizeParser.getValidSuffixes(),
                    DurationParser.getValidSuffixes() );
        }
    }

    /**
     * Null gives nine retries at five seconds, "0" gives RetryConfiguration.OFF, otherwise
     * "count,delay". Example: "3," yields 3 retries with the default 5 second delay; "x,1" fails
     * in Integer.parseInt and reaches the usage message.
     */
    static RetryConfiguration getRetryConfiguration(final String retries) {
        if ( retries == null ) {
            return DEFAULT_RETRIES;
        }

        if ( "0".equals( retries ) ) {
            return RetryConfiguration.OFF;
        }

        try {
            final String[] parts = split2( retries );

            final int maxRetries;
            final Duration retryDelay;

            if ( parts[ 0 ].isEmpty() ) {
                maxRetries = DEFAULT_RETRIES.getMaxRetries();
            } else {
                maxRetries = Integer.parseInt( parts[ 0 ] );
            }

            if ( parts[ 1 ].isEmpty() ) {
                retryDelay = DEFAULT_RETRIES.getRetryDelay();
            } else {
                retryDelay = DurationParser.parseDuration( parts[ 1 ], ChronoUnit.SECONDS );
            }

            // A count of 0 written as "0,delay" is accepted here and builds a regular
            // configuration rather than OFF.
            if ( maxRetries < 0 ) {
                throw invalid( "{0} has invalid value. Retries count must be greater or equal to 0", OPT_RETRIES );
            }

            if ( retryDelay.compareTo( Duration.ZERO ) < 0 ) {
                throw invalid( "{0} has invalid value. Retry delay must be positive", OPT_RETRIES );
            }

            return new RetryConfiguration( maxRetries, retryDelay );

        } catch ( NumberFormatException e ) {
            throw invalid(
                    "{0} has invalid value. Expected either 'off' or 'integer,duration'; valid duration suffixes: {1}",
                    OPT_RETRIES,
                    DurationParser.getValidSuffixes() );
        }
    }

    /**
     * Returns the token from at most one source: the literal option, a system property named by
     * the prop option, or an environment variable named by the env option. Returns null when none
     * is given; setting two, for example a literal token and an env name, counts 2 and is
     * rejected.
     */
    static @Nullable String getOfflineToken(String offlineToken, final String offlineTokenProp,
                    final String offlineTokenEnv) {
        int count = 0;

        if ( offlineToken != null ) {
            ++count;
        }

        if ( offlineTokenProp != null ) {
            ++count;
        }

        if ( offlineTokenEnv != null ) {
            ++count;
        }

        if ( count == 0 ) {
            return null;
        }

        if ( count > 1 ) {
            throw invalid(
                    "Multiple offline token options specified; at most one of {0}, {1} and {2} can be specified.",
                    OPT_OFFLINE_TOKEN,
                    OPT_OFFLINE_TOKEN_PROP,
                    OPT_OFFLINE_TOKEN_ENV );
        }

        if ( offlineTokenProp != null ) {
            // The named property must exist and be non-empty.
            offlineToken = System.getProperty( offlineTokenProp );
            if ( !isValidOfflineToken( offlineToken ) ) {
                throw invalid(
                        "{0} has invalid value; it must be the name of system property containing an offline token.",
                        OPT_OFFLINE_TOKEN_PROP );
            }
        } else if ( offlineTokenEnv != null ) {
            // For the environment variable only presence is checked; its value is returned as
            // read.
            offlineToken = System.getenv( offlineTokenEnv );
            if ( offlineToken == null ) {
                throw invalid(
                        "{0} has invalid value; it must be the name of an environment variable containing an offline token.",
                        OPT_OFFLINE_TOKEN_ENV );
            }
        } else if ( !isValidOfflineToken( offlineToken ) ) {
            // A literal token must be non-empty.
            throw invalid( "{0} does not contain a valid token.", OPT_OFFLINE_TOKEN );
        }

        return offlineToken;
    }

    private static boolean isValidOfflineToken(final String token) {
        return token != null && !token.isEmpty();
    }

    /**
     * True only for "true" in any letter case; null or any other text gives false.
     */
    static boolean getEagerCheck(String option) {
        return "true".equalsIgnoreCase( option );
    }

}
