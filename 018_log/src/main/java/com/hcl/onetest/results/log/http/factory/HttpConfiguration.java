/*
 * Turns a LogConfiguration into checked HTTP log settings: the collector URI built from the
 * protocol and configuration text, buffer and send limits, SSL settings, an optional offline token
 * and an eager-check flag. The constructor runs the option parsers in a fixed order and wraps any
 * IllegalArgumentException in a message that starts with "Invalid HTTP configuration". Each limit
 * parser turns a missing option into a default, a keyword into a shared constant, and any other
 * text into a "size,duration" pair checked against minimums. Instances are immutable and compared
 * by value, so the factory can use them as map keys.
 */
package com.hcl.onetest.results.log.http.factory;

import com.hcl.onetest.results.log.factory.LogConfiguration;
import com.hcl.onetest.results.log.util.DurationParser;
import com.hcl.onetest.results.log.util.SizeParser;
import com.hcl.onetest.results.log.util.SizeUnit;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.checkerframework.checker.nullness.qual.Nullable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Lombok equality covers all six fields, so two configurations with the same URI and options are
 * equal and share one backing log in HttpLogFactory.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
class HttpConfiguration extends AbstractConfiguration {
    private static final String OPT_BUFFER = "buffer";
    private static final String OPT_SEND_LIMITS = "sendLimits";
    private static final String OPT_OFFLINE_TOKEN_ENV = "offlineTokenEnv";
    private static final String OPT_OFFLINE_TOKEN_PROP = "offlineTokenProp";
    private static final String OPT_OFFLINE_TOKEN = "offlineToken";
    private static final String OPT_EAGER_CHECK = "eagerCheck";

    /**
     * Default buffering: 1_048_576 bytes (1 MiB) or 5 seconds.
     */
    private static final BufferConfiguration DEFAULT_BUFFER = new BufferConfiguration(1_048_576, Duration.ofSeconds(5));
    /**
     * Default send limits: chunks of 2_097_152 bytes (2 MiB) and a send time of 10 seconds.
     */
    private static final SendConfiguration DEFAULT_SEND_LIMITS = new SendConfiguration(2_097_152,
            Duration.ofSeconds(10));

    /**
     * Make sure the path part of the URI ends with a slash.
     * 
     * @param uri Original URI
     * @return URI with normalized path
     * 
     * @throws URISyntaxException       If resulting URI is invalid
     * @throws IllegalArgumentException If the URI is opaque
     */
    private static URI normalizeUriPath(URI uri) throws URISyntaxException {
        // For example, "http:host" has no "//" after the scheme, so it is opaque and is rejected
        // here.
        if (uri.isOpaque())
            throw new IllegalArgumentException();

        if (uri.getPath().endsWith("/"))
            return uri;

        return new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath() + '/',
                uri.getQuery(), uri.getFragment());
    }

    HttpConfiguration(LogConfiguration config) {
        try {
            this.uri = normalizeUriPath(new URI(config.getProtocol() + ':' + config.getConfiguration()));
        } catch (URISyntaxException | IllegalArgumentException e) {
            // Both a syntax error and an opaque URI end here, and the original exception is not
            // attached as the cause.
            throw invalid("Invalid HTTP configuration -- configuration must be a valid URI");
        }
        try {
            // A key that is absent gives null, and each parser below treats null as "use the
            // default".
            Map<String, String> options = config.getOptions();
            this.bufferConfiguration = parseBufferConfiguration(options.get(OPT_BUFFER));
            this.sendConfiguration = getSendLimitsConfiguration(options.get(OPT_SEND_LIMITS));
            // Any IllegalArgumentException thrown while the SSL settings are built is also caught
            // and given the prefix at the catch below.
            this.ssl = new SSLConfiguration(config);
            this.offlineToken = parseOfflineToken(options.get(OPT_OFFLINE_TOKEN), options.get(OPT_OFFLINE_TOKEN_PROP),
                    options.get(OPT_OFFLINE_TOKEN_ENV));
            this.eagerCheck = getEagerCheck(options.get(OPT_EAGER_CHECK));
        } catch (IllegalArgumentException e) {
            // NumberFormatException is a subclass of IllegalArgumentException, so it would be
            // caught here as well.
            throw invalid("Invalid HTTP configuration -- " + e.getMessage());
        }
    }

    /**
     * Splits only at the first comma: "1M,5" gives ["1M", "5"], ",10" gives ["", "10"], and
     * "a,b,c" gives ["a", "b,c"].
     */
    private static String[] split2(String option) {
        int idx = option.indexOf(',');
        if (idx == -1) {
            throw new NumberFormatException(); // It doesn't have to be very informative because we throw a better exception in the caller.
        }
        return new String[] { option.substring(0, idx), option.substring(idx + 1) };
    }

    /**
     * Returns a shared constant for null, "manual" and "0". Any other value must be
     * "size,duration", where either part may be left empty to use its default.
     */
    static BufferConfiguration parseBufferConfiguration(String buffer) {
        if (buffer == null)
            return DEFAULT_BUFFER;

        if ("manual".equals(buffer))
            return BufferConfiguration.MANUAL;

        // "0" returns the ZERO constant, so the factory's identity check picks synchronous
        // immediate flushing.
        if ("0".endsWith(buffer))
            return BufferConfiguration.ZERO;

        try {
            String[] parts = split2(buffer);
            long size;
            // For example, ",10" keeps the default 1_048_576 bytes and parses "10" with SECONDS
            // passed as the unit.
            if (parts[0].isEmpty()) {
                size = DEFAULT_BUFFER.getMaxSize();
            } else {
                size = SizeParser.parseSize(parts[0], SizeUnit.BYTES);
            }

            Duration duration;
            if (parts[1].isEmpty()) {
                duration = DEFAULT_BUFFER.getMaxTime();
            } else {
                duration = DurationParser.parseDuration(parts[1], ChronoUnit.SECONDS);
            }

            // The minimums are 128 bytes and 500 ms. These throw a plain IllegalArgumentException,
            // which the NumberFormatException catch below does not catch, so it reaches the
            // constructor.
            if (size < BufferConfiguration.MAX_SIZE_MIN) {
                throw invalid("{0} has invalid value. Size must be greater or equal to {1} bytes", OPT_BUFFER,
                        BufferConfiguration.MAX_SIZE_MIN);
            }

            if (duration.compareTo(BufferConfiguration.MAX_TIME_MIN) < 0) {
                throw invalid("{0} has invalid value. Time must be greater or equal to {1} milliseconds", OPT_BUFFER,
                        BufferConfiguration.MAX_TIME_MIN.toMillis());
            }

            // A new object is always built here, so it is never identical to MANUAL or ZERO, and
            // the factory sends it down the asynchronous path.
            return new BufferConfiguration(size, duration);
        } catch (NumberFormatException e) {
            throw invalid(
                    "{0} has invalid value. Expected either ''off'', ''0'' or ''size,duration''; valid size suffixes: {1}, valid duration suffixes: {2}",
                    OPT_BUFFER, SizeParser.getValidSuffixes(), DurationParser.getValidSuffixes());
        }
    }

    /**
     * Uses the same pattern as the buffer parser: null gives the defaults, "off" gives the OFF
     * constant, and any other value is a "size,duration" pair with optional empty parts.
     */
    static SendConfiguration getSendLimitsConfiguration(String limits) {
        if (limits == null)
            return DEFAULT_SEND_LIMITS;

        if ("off".equals(limits)) {
            return SendConfiguration.OFF;
        }

        try {
            String[] parts = split2(limits);
            int size;
            if (parts[0].isEmpty()) {
                size = DEFAULT_SEND_LIMITS.getMaxChunkSize();
            } else {
                size = (int) SizeParser.parseSize(parts[0], SizeUnit.BYTES);
            }

            Duration duration;
            if (parts[1].isEmpty()) {
                duration = DEFAULT_SEND_LIMITS.getMaxSendTime();
            } else {
                duration = DurationParser.parseDuration(parts[1], ChronoUnit.SECONDS);
            }

            // The smallest allowed chunk size is 1000 bytes. The time minimum comes from
            // SendConfiguration.
            if (size < 1000) {
                throw invalid("{0} has invalid value. Size must be greater or equal to {1} bytes", OPT_BUFFER, 1000L);
            }

            if (duration.compareTo(SendConfiguration.MAX_TIME_MIN) < 0) {
                throw invalid("{0} has invalid value. Time must be greater or equal to {1} milliseconds", OPT_BUFFER,
                        SendConfiguration.MAX_TIME_MIN.toMillis());
            }

            return new SendConfiguration(size, duration);
        } catch (NumberFormatException e) {
            throw invalid(
                    "{0} has invalid value. Expected either 'off' or 'size,duration'; valid size suffixes: {1}, valid duration suffixes: {2}",
                    OPT_BUFFER, SizeParser.getValidSuffixes(), DurationParser.getValidSuffixes());
        }
    }

    /**
     * Accepts at most one of three sources: a literal token, the name of a system property, or the
     * name of an environment variable. It returns the resolved token, or null when none of them is
     * given.
     */
    static @Nullable String parseOfflineToken(String offlineToken, String offlineTokenProp, String offlineTokenEnv) {
        int count = 0;
        if (offlineToken != null)
            ++count;
        if (offlineTokenProp != null)
            ++count;
        if (offlineTokenEnv != null)
            ++count;

        if (count == 0)
            return null;

        // For example, giving both offlineToken and offlineTokenEnv throws here, even if both hold
        // the same value.
        if (count > 1)
            throw invalid(
                    "Multiple offline token options specified; at most one of {0}, {1} and {2} can be specified.",
                    OPT_OFFLINE_TOKEN, OPT_OFFLINE_TOKEN_PROP, OPT_OFFLINE_TOKEN_ENV);

        // The system property must exist and must not be empty.
        if (offlineTokenProp != null) {
            offlineToken = System.getProperty(offlineTokenProp);
            if (!isValidOfflineToken(offlineToken))
                throw invalid(
                        "{0} has invalid value; it must be the name of system property containing an offline token.",
                        OPT_OFFLINE_TOKEN_PROP);
        } else if (offlineTokenEnv != null) {
            // The environment variable only has to exist.
            offlineToken = System.getenv(offlineTokenEnv);
            if (offlineToken == null)
                throw invalid(
                        "{0} has invalid value; it must be the name of an environment variable containing an offline token.",
                        OPT_OFFLINE_TOKEN_ENV);
        } else {
            // The literal token must not be empty.
            if (!isValidOfflineToken(offlineToken))
                throw invalid("{0} does not contain a valid token.", OPT_OFFLINE_TOKEN);
        }
        return offlineToken;
    }

    private static boolean isValidOfflineToken(String token) {
        return token != null && !token.isEmpty();
    }

    /**
     * Only "true" in any letter case enables the check. Null or any other text gives false.
     */
    static boolean getEagerCheck(String option) {
        return "true".equalsIgnoreCase(option);
    }

    /**
     * HTTP URI for the collector
     */
    private final URI uri;
    /**
     * Either the MANUAL or ZERO constant or a new instance; the factory tells these apart by
     * identity.
     */
    private final BufferConfiguration bufferConfiguration;
    private final SendConfiguration sendConfiguration;
    private final SSLConfiguration ssl;

    /**
     * An offline token to use for authorization
     */
    private final @Nullable String offlineToken;
    /**
     * When true, the factory pings the collector before it builds the log.
     */
    private final boolean eagerCheck;
}
