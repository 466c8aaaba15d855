/*
 * Prints statistics as readable text lines instead of storing them. Each add method wraps its
 * arguments in a small private handle whose toString builds a path-like label. addObservation
 * prints the time, the counter's label and the value, and setNoObservation prints a "ping" line.
 * Any handle passed back in must have been created by this class, because it is cast to the
 * private Print types.
 */
package com.hcl.onetest.results.stats.write.internal.printer;

import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.write.ICounterHandle;
import com.hcl.onetest.results.stats.write.IMetricHandle;
import com.hcl.onetest.results.stats.write.IObservableHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutputStream;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@RequiredArgsConstructor
public class PrinterRawStatsOutput<V> implements IRawStatsOutputStream<V> {
    /**
     * Every printed line goes here. close() closes it, and with it the underlying stream, which is
     * System.out when the one-argument constructor is used.
     */
    private final PrintWriter writer;
    @Getter
    private final boolean isStatistical;

    /**
     * Prints to System.out in the platform default charset.
     */
    public PrinterRawStatsOutput(boolean isStatistical) {
        this(System.out, Charset.defaultCharset(), isStatistical);
    }

    public PrinterRawStatsOutput(OutputStream os, Charset charset, boolean isStatistical) {
        // Autoflush is on, so each println flushes and every observation line appears at once.
        this(new PrintWriter(new OutputStreamWriter(os, charset), true), isStatistical);
    }

    @Override public void flush() {
        writer.flush();
    }

    @Override public void close() {
        writer.close();
    }

    //******  Create handles  ******//

    @Override
    public IPartitionHandle addPartition(Anchor anchor, String property,
        @Nullable String subProperty, @Nullable IPartitionHandle parent) {
        // The parent must be null or a handle made by this class, otherwise the cast throws
        // ClassCastException.
        return new PrintPartitionHandle((PrintPartitionHandle)parent, anchor, property, subProperty);
    }

    @Override
    public IPartitionHandle addPartition(ActivityAnchor anchor, @Nullable IPartitionHandle parent) {
        // An activity partition has no property, so it prints as just its anchor.
        return new PrintPartitionHandle((PrintPartitionHandle)parent, anchor, null, null);
    }

    @Override
    public ITermHandle addTerm(@Nullable String name, IPartitionHandle partition,
        @Nullable ITermHandle parent) {
        return new PrintTermHandle((PrintPartitionHandle)partition,
            (PrintTermHandle)parent, name);
    }

    @Override
    public ITermHandle addTerm(@Nullable IActivityHandle value, IPartitionHandle partition,
        @Nullable ITermHandle parent) {
        // Objects.toString turns a null activity into the text "null", unlike a null name, which
        // PrintTermHandle prints as "<default>".
        return new PrintTermHandle((PrintPartitionHandle)partition,
            (PrintTermHandle)parent, Objects.toString(value));
    }

    @Override
    public IObservableHandle addObservable(Observable definition) {
        return new PrintObservableHandle(definition);
    }

    @Override
    public IMetricHandle addMetric(IObservableHandle observable, Aggregation aggregation,
        IPartitionHandle[] partitions) {
        // The aggregation is not kept, so it never shows in the output. copyOf with a target array
        // type throws ArrayStoreException if any partition is not a PrintPartitionHandle.
        return new PrintMetricHandle((PrintObservableHandle)observable,
            Arrays.copyOf(partitions, partitions.length, PrintPartitionHandle[].class));
    }

    @Override
    public ICounterHandle addCounter(IMetricHandle metric, ITermHandle[] terms) {
        // Same as for partitions: every term must be a PrintTermHandle, or the copy throws
        // ArrayStoreException.
        return new PrintCounterHandle((PrintMetricHandle)metric,
            Arrays.copyOf(terms, terms.length, PrintTermHandle[].class));
    }

    //******  Produce values  ******//

    @Override
    public void addObservation(long time, V value, ICounterHandle counter) {
        // The time is epoch milliseconds, shown by Instant.toString in ISO-8601 UTC. MessageFormat
        // renders a Number value through NumberFormat, so 1234 prints as "1,234" in an English
        // locale.
        writer.println(MessageFormat.format("{0}: {1} = {2}", Instant.ofEpochMilli(time), counter, value));
    }

    @Override
    public void setNoObservation(long time) {
        // Marks a time at which no counter had a value.
        writer.println(MessageFormat.format("{0}: ping", Instant.ofEpochMilli(time)));
    }

    //******  Implementation of identifiers  ******//

    @RequiredArgsConstructor
    private static class PrintPartitionHandle implements IPartitionHandle {
        private final @Nullable PrintPartitionHandle parent;
        private final Anchor anchor;
        private final @Nullable String property;
        private final @Nullable String subProperty;

        private StringBuilder print(StringBuilder sb) {
            if (parent != null) {
                parent.print(sb);
                sb.append('/');
            }
            sb.append(anchor);
            if (property != null) {
                sb.append('@').append(property);
                if (subProperty != null) {
                    sb.append('.').append(subProperty);
                }
            }
            return sb;
        }

        @Override public String toString() {
            return print(new StringBuilder()).toString();
        }
    }

    @RequiredArgsConstructor
    private static class PrintTermHandle implements ITermHandle {
        /**
         * Kept for the getter only; the printed label is built just from the name chain.
         */
        @Getter private final PrintPartitionHandle partition;
        private final PrintTermHandle parent;
        private final @Nullable String value;

        /**
         * A parent with a null value and a child "x" print as "<default>/x".
         */
        private StringBuilder printName(StringBuilder sb) {
            if (parent != null) {
                parent.printName(sb);
                sb.append('/');
            }
            return sb.append(value == null ? "<default>" : value);
        }

        @Override public String toString() {
            StringBuilder sb = new StringBuilder();
            return printName(sb).toString();
        }
    }

    @RequiredArgsConstructor
    private static class PrintObservableHandle implements IObservableHandle {
        private final Observable definition;

        @Override public String toString() {
            return definition.toString();
        }
    }

    @RequiredArgsConstructor
    private static class PrintMetricHandle implements IMetricHandle {
        private final PrintObservableHandle observable;
        /**
         * Exposed through the getter and not printed; the label comes from the observable alone.
         */
        @Getter private final PrintPartitionHandle[] partitions;

        @Override public String toString() {
            return observable.toString();
        }
    }

    @RequiredArgsConstructor
    private static class PrintCounterHandle implements ICounterHandle {
        private final PrintMetricHandle metric;
        private final PrintTermHandle[] terms;

        /**
         * A metric printing "M" with terms "a" and "b/c" gives "M{a,b/c}". With no terms it gives
         * just "M", without braces.
         */
        @Override public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(metric);
            if (terms.length > 0) {
                sb.append('{');
                // The flag puts commas only between terms, never before the first.
                boolean comma = false;
                for (PrintTermHandle t : this.terms) {
                    if (comma) {
                        sb.append(',');
                    } else {
                        comma = true;
                    }
                    sb.append(t);
                }
                sb.append('}');
            }
            return sb.toString();
        }
    }
}
