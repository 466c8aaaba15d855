package com.hcl.onetest.results.stats.plan;

import java.util.ArrayList;
import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;

/**
 * The metrics to compute over a log.
 */
@Value
@Builder
public class StatsPlan {

    /** Separates the metrics of the compact form. */
    public static final char SEPARATOR = ';';

    @Singular
    List<Metric> metrics;

    /**
     * Parse the compact form: metrics separated by {@code ';'}, e.g.
     * {@code ns.act::end(count){ns.act@name}}.
     *
     * @param plan the compact form; null or blank gives an empty plan
     * @throws DataParseException if a metric is invalid
     */
    public static StatsPlan parseCompact(@Nullable String plan) {
        final List<Metric> metrics = new ArrayList<>();
        if (plan != null && !plan.isBlank()) {
            final StringParser parser = StringParser.untilEnd(plan.trim());
            do {
                metrics.add(Metric.parse(parser.untilEndOrOneOf(String.valueOf(SEPARATOR)).remaining().content().trim()));
            } while (parser.readChar() == SEPARATOR);
        }
        return new StatsPlan(metrics);
    }

    /**
     * @return the compact form, that {@link #parseCompact(String)} reads
     */
    public String toCompactString() {
        final StringBuilder sb = new StringBuilder();
        for (Metric m : metrics) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(m);
        }
        return sb.toString();
    }
}
