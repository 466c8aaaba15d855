package com.hcl.onetest.results.log.util;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

/**
 * Parses durations written as a non-negative integer followed by a unit suffix, e.g. {@code 500ms},
 * {@code 10s}, {@code 5m}; a number without suffix is in the default unit.
 */
@UtilityClass
public class DurationParser {

    private static final Map<String, ChronoUnit> SUFFIXES = new LinkedHashMap<>();

    static {
        SUFFIXES.put("ms", ChronoUnit.MILLIS);
        SUFFIXES.put("s", ChronoUnit.SECONDS);
        SUFFIXES.put("m", ChronoUnit.MINUTES);
        SUFFIXES.put("h", ChronoUnit.HOURS);
        SUFFIXES.put("d", ChronoUnit.DAYS);
    }

    /**
     * @throws NumberFormatException if the text is not a valid duration
     */
    public static Duration parseDuration(String text, ChronoUnit defaultUnit) {
        final String trimmed = text.trim();
        int end = 0;
        while (end < trimmed.length() && Character.isDigit(trimmed.charAt(end))) {
            end++;
        }
        if (end == 0) {
            throw new NumberFormatException("Invalid duration: " + text);
        }
        final long amount = Long.parseLong(trimmed.substring(0, end));
        final String suffix = trimmed.substring(end).trim();
        final ChronoUnit unit = suffix.isEmpty() ? defaultUnit : SUFFIXES.get(suffix);
        if (unit == null) {
            throw new NumberFormatException("Invalid duration unit: " + suffix);
        }
        return Duration.of(amount, unit);
    }

    public static List<String> getValidSuffixes() {
        return List.copyOf(SUFFIXES.keySet());
    }
}
