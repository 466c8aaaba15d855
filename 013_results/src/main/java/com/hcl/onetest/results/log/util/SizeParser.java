package com.hcl.onetest.results.log.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lombok.experimental.UtilityClass;

/**
 * Parses data sizes written as a non-negative integer followed by a unit suffix, e.g. {@code 512k};
 * a number without suffix is in the default unit.
 */
@UtilityClass
public class SizeParser {

    /**
     * @return the size in bytes
     * @throws NumberFormatException if the text is not a valid size
     */
    public static long parseSize(String text, SizeUnit defaultUnit) {
        final String trimmed = text.trim().toLowerCase(Locale.ROOT);
        int end = 0;
        while (end < trimmed.length() && Character.isDigit(trimmed.charAt(end))) {
            end++;
        }
        if (end == 0) {
            throw new NumberFormatException("Invalid size: " + text);
        }
        final long amount = Long.parseLong(trimmed.substring(0, end));
        final String suffix = trimmed.substring(end).trim();
        final SizeUnit unit = suffix.isEmpty() ? defaultUnit
                : Arrays.stream(SizeUnit.values()).filter(u -> u.getSuffix().equals(suffix)).findFirst()
                        .orElseThrow(() -> new NumberFormatException("Invalid size unit: " + suffix));
        return Math.multiplyExact(amount, unit.getBytes());
    }

    public static List<String> getValidSuffixes() {
        return Arrays.stream(SizeUnit.values()).map(SizeUnit::getSuffix).toList();
    }
}
