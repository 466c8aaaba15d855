/*
 * Parses and prints metric specifications. A specification is an observable, then an optional
 * parenthesized list of stat types, then any number of <...> observable parameters, then any
 * number of {...} partitions. Parsing reads left to right, and the delimiter character just read
 * decides which section comes next. Serialization writes the sections in the same order, using the
 * same brackets. MetricBuilder builds the same structure in code and turns unset lists into empty
 * ones.
 */
package com.hcl.onetest.results.stats.plan;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Instances come only from parse or from MetricBuilder.build.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
@Accessors(fluent = true)
@EqualsAndHashCode
public class Metric {
    private final Observable observable;
    private final List<Partition> observableParameters;
    /**
     * Null means no stat list was given, and serialize then writes no parentheses. This differs
     * from an empty array, which serializes as "()".
     */
    private final @Nullable StatType[] statTypes;
    private final List<Partition> partitions;

    public static Metric parse(String str) {
        return parse(StringParser.untilEnd(str));
    }

    static Metric parse(StringParser parser) {
        // The observable text runs up to the first '(', '{' or '<', or to the end of the input.
        var observable = Observable.parse(parser.untilEndOrOneOf("({<"));
        char c = parser.readChar();
        StatType[] statTypes;
        if (c == '(') {
            List<StatType> types = new ArrayList<>();
            do {
                // Reads one stat name up to ',' or ')' and skips that delimiter. It returns null
                // when neither character remains, which is why that case is reported as an
                // unclosed list.
                var statStr = parser.readUntilOneOfAndSkip(",)");
                if (statStr == null) {
                    throw new DataParseException("Missing closing parenthesis");
                }
                // Upper-casing with Locale.US makes names case-insensitive regardless of the
                // default locale. valueOf throws IllegalArgumentException for an unknown name.
                types.add(StatType.valueOf(statStr.toString().toUpperCase(Locale.US)));

                // The delimiter just skipped decides the loop: ',' reads another name, and ')'
                // ends the list.
                c = parser.lastChar();
            } while (c == ',');

            statTypes = types.toArray(new StatType[0]);
            // Reads the character after ')' so the following loops can test for '<' or '{'.
            c = parser.readChar();
        } else {
            statTypes = null;
        }

        List<Partition> observableParameters = new ArrayList<>();
        // Parameters are accepted only before partitions. After the first '{', this loop is not
        // entered again.
        while (c == '<') {
            observableParameters.add(parser.untilChar('>', Partition::parse));
            c = parser.readChar();
        }

        List<Partition> partitions = new ArrayList<>();
        while (c == '{') {
            partitions.add(parser.untilChar('}', Partition::parse));
            c = parser.readChar();
        }

        return new Metric(observable, observableParameters, statTypes, partitions);
    }

    /**
     * A leading '@' yields the rest of the text as a String name. Otherwise the result is a
     * Partition, so callers must check the returned type.
     */
    static Object parsePartitionOrDynamicPartitionProperty(StringParser parser) {
        if (parser.advanceIfNextCharIs('@')) {
            var named = parser.remaining();
            return named.toString();
        } else {
            return Partition.parse(parser);
        }
    }

    @Override
    public String toString() {
        return serialize(new StringBuilder(), false).toString();
    }

    public String toCompactString() {
        return serialize(new StringBuilder(), true).toString();
    }

    /**
     * The compact flag reaches only the observable. Stat types, parameters and partitions are
     * written the same way in both modes.
     */
    StringBuilder serialize(StringBuilder sb, boolean compact) {
        observable.serialize(sb, compact);
        if (statTypes != null) {
            sb.append('(');
            // The flag puts a comma before every item except the first, so "(A,B)" has no trailing
            // comma.
            boolean comma = false;
            for (var t : statTypes) {
                if (comma) {
                    sb.append(',');
                } else {
                    comma = true;
                }
                sb.append(t);
            }
            sb.append(')');
        }
        for (var p : observableParameters) {
            p.serialize(sb.append('<')).append('>');
        }
        for (var p : partitions) {
            p.serialize(sb.append('{')).append('}');
        }
        return sb;
    }

    @SuppressWarnings("UnusedReturnValue")
    @RequiredArgsConstructor(access = AccessLevel.PACKAGE)
    public static class MetricBuilder {
        private final Observable observable;
        private @Nullable List<Partition> observableParameters;
        private @Nullable StatType[] statTypes;
        private @Nullable List<Partition> partitions;

        /**
         * Rejects any partition that has a parent, so only top-level partitions can parameterize a
         * metric.
         */
        public MetricBuilder parameterizeBy(Partition... partitions) {
            for (var p : partitions) {
                if (p.parent() != null) {
                    throw new IllegalArgumentException("Only first-level partitions can be used as metric parameters");
                }
            }
            // Arrays.asList wraps the caller's array without copying it, unlike statTypes, which
            // clones its array.
            observableParameters = Arrays.asList(partitions);
            return this;
        }

        public MetricBuilder statTypes(StatType... types) {
            statTypes = types.clone();
            return this;
        }

        public MetricBuilder partitionBy(Partition... partitions) {
            this.partitions = Arrays.asList(partitions);
            return this;
        }

        /**
         * An unset statTypes stays null, so the built metric has no stat list.
         */
        public Metric build() {
            return new Metric(
                    observable,
                    observableParameters == null ? Collections.emptyList() : observableParameters,
                    statTypes,
                    partitions == null ? Collections.emptyList() : partitions);
        }
    }
}
