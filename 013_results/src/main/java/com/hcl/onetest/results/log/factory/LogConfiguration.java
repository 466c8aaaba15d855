package com.hcl.onetest.results.log.factory;

import static java.util.Collections.emptyMap;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * This class is basically a URL, but it allows for multiple {@code #} signs so that configurations can embed full URLs.
 * <p>
 * e.g. {@code protocol:configuration#key=value&key=value}
 * <p>
 * This class is immutable.
 */
@Value
@NonFinal
@AllArgsConstructor
public class LogConfiguration {

    /** Service type */
    String protocol;
    /** Service configuration */
    String configuration;
    /** Additional options for this configuration */
    Map<String, String> options;

    /**
     * Convenience constructor when there are no options.
     */
    public LogConfiguration(String protocol, String configuration) {
        this(protocol, configuration, emptyMap());
    }

    /**
     * Parse the string representation of the configuration, ex: {@code http:http://example.com#key=value}
     *
     * Throws {@link IllegalArgumentException} if the configuration isn't valid.
     *
     * @return a parsed configuration
     */
    public static LogConfiguration parse(String config) {
        // Format is protocol, then ':' (required), then configuration up to an unescaped '#', then
        // '&'-separated name=value options.
        final var parser = new EscapedStringParser(config);
        try {
            final var protocol = parser.readUntil(':', true);
            final var configuration = parser.readUntil('#', false);
            // '#' inside the configuration must be escaped, otherwise the rest is read as options.
            final var options = parseOptions(parser);
            return new LogConfiguration(protocol, configuration, options);
        } catch (IllegalArgumentException e) {
            // Rewrapping keeps the parser message but drops the original exception as cause.
            throw new IllegalArgumentException("Invalid configuration string: " + e.getMessage());
        }
    }

    /**
     * Options keep input order; a repeated name keeps its last value.
     */
    private static Map<String, String> parseOptions(EscapedStringParser parser) {
        if (!parser.hasMore()) {
            return emptyMap();
        }
        final var options = new LinkedHashMap<String, String>();
        do {
            // Each option needs '='; "#a" with no '=' throws, while "#a=" gives an empty value.
            var name = parser.readUntil('=', true);
            // The last option may run to the end of the string without a trailing '&'.
            var value = parser.readUntil('&', false);
            options.put(name, value);
        } while(parser.hasMore());
        return options;
    }

    /**
     * @return a string representation of this configuration, ex: {@code http:http://example.com#key=value}
     */
    public String toString() {
        // Escaping mirrors parse, so parse(toString()) reproduces the configuration; the protocol
        // is not escaped, so a protocol containing ':' does not round-trip.
        final var sb = new StringBuilder().append(protocol).append(':').append(escapeConfiguration(configuration));
        appendOptions(sb);
        return sb.toString();
    }

    private void appendOptions(StringBuilder sb) {
        boolean first = true;
        for (final var e : options.entrySet()) {
            // Only '=' is escaped in names and '&' in values, matching the delimiters parse reads
            // next.
            sb.append(first ? '#' : '&').append(escapeOptionName(e.getKey())).append('=').append(escapeOptionValue(e.getValue()));
            first = false;
        }
    }

    private static String escapeConfiguration(String str) {
        // Backslash is escaped first so backslashes added for '#' are not doubled.
        return str.replace("\\", "\\\\")
            .replace("#", "\\#");
    }

    private static String escapeOptionName(String str) {
        return str.replace("\\", "\\\\")
            .replace("=", "\\=");
    }

    private static String escapeOptionValue(String str) {
        return str.replace("\\", "\\\\")
            .replace("&", "\\&");
    }

    public LogConfiguration addOption(String name, String value) {
        // Copies into a new map so this instance stays immutable; an existing name is overwritten
        // in place of its order.
        final var newOptions = new LinkedHashMap<>(this.options);
        newOptions.put(name, value);
        return new LogConfiguration(protocol, configuration, newOptions);
    }

    public LogConfiguration addOptions(Map<String, String> options) {
        final var newOptions = new LinkedHashMap<>(this.options);
        newOptions.putAll(options);
        return new LogConfiguration(protocol, configuration, newOptions);
    }

    public LogConfiguration removeOption(String name) {
        final var newOptions = new LinkedHashMap<>(this.options);
        newOptions.remove(name);
        return new LogConfiguration(protocol, configuration, newOptions);
    }

    /** Convenience class to parse escaped strings */
    private static class EscapedStringParser {
        private final String str;
        private int position = 0;

        public EscapedStringParser(String str) {
            this.str = str;
        }

        /**
         * Read from the current position until the given delimiter or the end of the string.
         * Will throw an {@link IllegalArgumentException} if the end of the string is reached and {@code required = true}.
         */
        public String readUntil(char delimiter, boolean required) {
            // Capacity is the remaining length, an upper bound on the unescaped result.
            final var sb = new StringBuilder(str.length() - position);

            int state = REGULAR;
            // Loop runs while REGULAR or ESCAPED; both terminal states are numerically higher.
            while (state < DELIMITER_FOUND) {

                if (position == str.length()) {
                    if (state == ESCAPED) {
                        // A trailing lone backslash is rejected, e.g. "p:abc\" fails.
                        throw new IllegalArgumentException("Unterminated escape sequence");
                    }
                    state = END_OF_STRING;
                    continue;
                }

                final var c = str.charAt(position++);
                if (state == REGULAR) {

                    if (c == '\\') {
                        state = ESCAPED;
                    } else if (c == delimiter) {
                        state = DELIMITER_FOUND;
                    } else {
                        sb.append(c);
                    }

                } else {
                    // Escaped character is taken literally, including the delimiter or another
                    // backslash.
                    sb.append(c);
                    state = REGULAR;
                }
            }

            // Reaching the end is fine for optional fields; an empty remainder yields "".
            if (required && state == END_OF_STRING) {
                throw new IllegalArgumentException(MessageFormat.format("Unexpected end of string, expected character ''{0}''", delimiter));
            }

            return sb.toString();
        }

        public boolean hasMore() {
            return position < str.length();
        }

        private static final int REGULAR = 0;
        private static final int ESCAPED = 1;
        private static final int DELIMITER_FOUND = 2;
        private static final int END_OF_STRING = 3;
    }
}
