package com.hcl.onetest.results.stats.plan;

import java.util.List;

/**
 * Builds the id of a condition. The id is self-delimiting, so {@link IdParser} can read it back
 * from a longer text:
 * <ul>
 * <li>tags are fixed letters;</li>
 * <li>counts and numbers end with {@code '_'};</li>
 * <li>strings are their length, {@code ':'}, then their characters.</li>
 * </ul>
 */
final class IdBuilder {

    static final char NUMBER_END = '_';
    static final char STRING_LENGTH_END = ':';

    private final StringBuilder sb = new StringBuilder();

    IdBuilder append(String tag) {
        sb.append(tag);
        return this;
    }

    /**
     * A tag followed by a count, e.g. the number of the sub-conditions that follow.
     */
    IdBuilder append(String tag, int count) {
        sb.append(tag).append(count).append(NUMBER_END);
        return this;
    }

    IdBuilder append(IdElement element) {
        element.toId(this);
        return this;
    }

    IdBuilder append(List<? extends IdElement> elements) {
        elements.forEach(this::append);
        return this;
    }

    IdBuilder appendLong(long value) {
        sb.append(value).append(NUMBER_END);
        return this;
    }

    IdBuilder appendDouble(double value) {
        sb.append(value).append(NUMBER_END);
        return this;
    }

    IdBuilder appendString(String value) {
        sb.append(value.length()).append(STRING_LENGTH_END).append(value);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
