/*
 * Wraps one string as a TEXT primitive value, ordered by the string's natural ordering, and
 * supplies an aggregator that joins the received strings in arrival order.
 */
package com.hcl.onetest.results.stats.aggregation.value;

import com.hcl.onetest.results.stats.aggregation.IValueAggregatorNullProducing;
import com.hcl.onetest.results.stats.aggregation.value.stat.ConcatenatedTextValue;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

@EqualsAndHashCode
@RequiredArgsConstructor
public class TextValue implements PrimitiveValue {
    public static final TextValue EMPTY = new TextValue("");

    private final String value;

    public String value() {
        return value;
    }

    @Override
    public ValueKind kind() {
        return ValueKind.TEXT;
    }

    @Override
    public String toString() {
        return "Text[" + value + "]";
    }

    @Override
    public int compareTo(Value o) {
        // The cast means comparing against a value of any other kind throws ClassCastException.
        var other = ((TextValue) o).value;
        return value.compareTo(other);
    }

    public static IValueAggregatorNullProducing<TextValue, ConcatenatedTextValue> concatAggregator() {
        return new IValueAggregatorNullProducing<>() {
            private StringBuilder builder;

            @Override
            public void add(TextValue val) {
                // The builder is created on the first add, so getResult returns null when nothing
                // was added but an empty result when only EMPTY was added.
                if (builder == null) {
                    builder = new StringBuilder();
                }
                // No separator is inserted: adding "ab" then "c" yields "abc".
                builder.append(val.value());
            }

            @Override
            public ConcatenatedTextValue getResult() {
                if (builder == null) {
                    return null;
                }
                return new ConcatenatedTextValue(builder.toString());
            }
        };
    }
}
