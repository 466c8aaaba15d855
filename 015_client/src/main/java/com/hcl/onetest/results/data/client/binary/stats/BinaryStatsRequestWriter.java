/*
 * Serialises stats definitions and observations into a binary stream: each add method writes a
 * one-byte record tag followed by flex-encoded fields and returns a new handle. Every new handle
 * is queued in the outbound handles so a later response can assign its id, and is declared in the
 * uses table; references to existing handles are written as indices obtained from that table. An
 * owner record is emitted lazily before the next record whenever setOwner has changed the owner.
 * Observation times are delta-encoded against the previous observation, and writeEnd writes the
 * terminating byte.
 */
package com.hcl.onetest.results.data.client.binary.stats;

import com.hcl.onetest.results.data.client.binary.log.LogUsesTable;
import com.hcl.onetest.results.data.client.buffer.HttpCounterHandle;
import com.hcl.onetest.results.data.client.buffer.HttpMetricHandle;
import com.hcl.onetest.results.data.client.buffer.HttpTermItemHandle;
import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.stats.aggregation.Aggregation;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.plan.Observable;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.buffer.ObservableHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Class responsible for converting the semantic operations of {@link IStatsOutput} into discrete serialization elements
 * and bytes, taking care of the book-keeping needed. When writing both preamble and body to the same stream, use the
 * public constructor, which creates an {@link InlineStatsUsesTable}. If intending to buffer the preamble to write a
 * contiguous memory block first, to keep both parts logically segregated, use instead
 * {@link BinaryStatsChunkRequestWriter}.
 */
public class BinaryStatsRequestWriter {

    /**
     * Queue of handles awaiting server ids; shared with subclasses, which expose it.
     */
    protected final OutboundStatsHandles delayedHandles;
    /**
     * Body stream; the uses table may write handle declarations here or to a separate preamble,
     * depending on which constructor was used.
     */
    private final BinaryFlexOutputStream out;
    protected final StatsUsesTable uses;
    /**
     * Time of the previous observation; starting at zero makes the first delta equal the absolute
     * time.
     */
    private long lastTime = 0L;

    /**
     * Owner that applies to the records that follow; writeOwner flags that it still has to be
     * written.
     */
    private String currentOwner;
    private boolean writeOwner;

    /**
     * Standard constructor used to write both preamble and body to the same output stream.
     * 
     * @param os             the output stream to write to
     * @param outboundHandles the outbound handles
     * @param logUses        the log uses table
     */
    public BinaryStatsRequestWriter(OutputStream os, OutboundStatsHandles outboundHandles, LogUsesTable logUses) {
        this.out = new BinaryFlexOutputStream(os);
        this.delayedHandles = outboundHandles;
        // The inline table gets a handle writer on the same stream, so handle declarations and
        // body records share one output.
        this.uses = new InlineStatsUsesTable(logUses, new StatsHandleWriter(out));
    }

    /**
     * Alternative constructor injecting also the {@code uses} table.
     * 
     * @param os             the output stream to write to
     * @param outboundHandles the outbound handles
     * @param uses           the stats uses table
     */
    protected BinaryStatsRequestWriter(OutputStream os, OutboundStatsHandles outboundHandles, StatsUsesTable uses) {
        this.out = new BinaryFlexOutputStream(os);
        this.delayedHandles = outboundHandles;
        this.uses = uses;
    }

    public void setOwner(String owner) {
        // Only a change of owner schedules a 'Q' record; repeating the current owner writes
        // nothing.
        if (currentOwner == null || !currentOwner.equals(owner)) {
            currentOwner = owner;
            writeOwner = true;
        }
    }

    private void writeOwner() throws IOException {
        if (writeOwner) {
            // The flag is cleared after writing, so each owner change costs one record, placed
            // right before the next record of any kind.
            out.writeByte('Q');
            out.writeFlexString(currentOwner);
            writeOwner = false;
        }
    }

    @SneakyThrows(IOException.class)
    public void registerTimeReference(PaceTimeReference timeRef, boolean strict) {
        this.writeOwner();
        // Strict references are tagged 'c', others 'd'; both carry the start time followed by the
        // interval duration.
        out.writeByte(strict ? 'c' : 'd');
        out.writeFlexLong(timeRef.getStartTime());
        out.writeFlexLong(timeRef.getIntervalDuration());
    }

    @SneakyThrows(IOException.class)
    public ObservableHandle addObservable(Observable observable) {
        this.writeOwner();
        ObservableHandle ret = new ObservableHandle();
        // The handle is queued before any bytes are written; the response processor assigns ids to
        // queued handles of each kind in queue order.
        this.delayedHandles.queue(ret);
        String[] args = observable.arguments();
        // With arguments the record is prefixed by 'f' and followed by the argument count and
        // strings; for two arguments that is 'f', the simple record, 2, then both strings.
        if (args.length != 0) {
            out.writeByte('f');
            _writeSimpleObservable(observable);
            out.writeFlexInt(args.length);
            for (String arg : args) {
                out.writeFlexString(arg);
            }
        } else {
            _writeSimpleObservable(observable);
        }
        // Declared only after its record is written, so later references can index it.
        uses.observables().declare(ret);
        return ret;
    }

    /**
     * Observables with a relativeTo observable use the two-anchor encoding; the rest use the
     * single-anchor one.
     */
    private void _writeSimpleObservable(Observable observable) throws IOException {
        boolean hasCondition = observable.condition() != null;
        String property = observable.property();
        Observable relativeTo = observable.relativeTo();
        if (relativeTo == null) {
            _writeMonoObservable(observable, hasCondition, property);
        } else {
            _writeBiObservable(observable, hasCondition, property, relativeTo);
        }
    }

    /**
     * Tag table: 'R' plain, 'S' with condition, 'T' with property, 'U' with property and
     * condition; a condition id, when present, comes after the anchor and property.
     */
    private void _writeMonoObservable(Observable observable, boolean hasCondition, String property) throws IOException {
        if (property == null) {
            // Mono observable without property
            out.writeByte(hasCondition ? 'S' : 'R');
            out.writeFlexString(observable.anchor().toString());
        } else {
            // Mono observable with property
            out.writeByte(hasCondition ? 'U' : 'T');
            out.writeFlexString(observable.anchor().toString());
            out.writeFlexString(property);
        }
        if (hasCondition) {
            out.writeFlexString(observable.condition().id());
        }
    }

    private void _writeBiObservable(Observable observable, boolean hasCondition, String property,
            Observable relativeTo) throws IOException {
        // The tag encodes both condition flags: 'V', 'W', 'X', 'Y' without properties and 'Z',
        // '[', '\\', ']' with them; for example a property with a condition only on relativeTo
        // gives '\\'.
        boolean hasCondition2 = relativeTo.condition() != null;
        if (property == null) {
            // Bi observable without property
            if (hasCondition) {
                out.writeByte(hasCondition2 ? 'Y' : 'W');
            } else {
                out.writeByte(hasCondition2 ? 'X' : 'V');
            }
            out.writeFlexString(observable.anchor().toString());
            out.writeFlexString(relativeTo.anchor().toString());
        } else {
            // Bi observable with properties
            if (hasCondition) {
                out.writeByte(hasCondition2 ? ']' : '[');
            } else {
                out.writeByte(hasCondition2 ? '\\' : 'Z');
            }
            out.writeFlexString(observable.anchor().toString());
            out.writeFlexString(relativeTo.anchor().toString());
            out.writeFlexString(property);
            out.writeFlexString(relativeTo.property());
        }
        // Condition ids follow the anchors and properties, primary observable first, then
        // relativeTo.
        if (hasCondition) {
            out.writeFlexString(observable.condition().id());
        }
        if (hasCondition2) {
            out.writeFlexString(relativeTo.condition().id());
        }
    }

    @SneakyThrows(IOException.class)
    public PartitionItemHandle addPartition(Anchor anchor, @Nullable String property, @Nullable String subProperty) {
        this.writeOwner();
        PartitionItemHandle ret = new PartitionItemHandle();
        this.delayedHandles.queue(ret);
        int type;
        // Tag depends on which properties are set: none gives 'h', property only gives '^',
        // property and subProperty gives 'e'.
        if(property == null) {
            type = 'h';
        }
        else if(subProperty == null) {
            type = '^';
        }
        else {
            type = 'e';
        }
        out.writeByte(type);
        // The anchor string always follows the tag, then each non-null property in order.
        out.writeFlexString(anchor.toString());
        if(property != null) {
            out.writeFlexString(property);
        }
        if(subProperty != null) {
            out.writeFlexString(subProperty);
        }
        uses.partitions().declare(ret);
        return ret;
    }

    @SneakyThrows(IOException.class)
    public HttpTermItemHandle addTerm(@Nullable Object value, PartitionItemHandle partition) {
        this.writeOwner();
        // The term handle keeps its partition, which the chunk output uses to check nesting.
        HttpTermItemHandle ret = new HttpTermItemHandle(partition);
        this.delayedHandles.queue(ret);
        // Value encoding: null is 'g' alone, a String is '_' plus the string, an ActivityHandle is
        // 'i' plus its index; any other type throws IllegalArgumentException.
        if(value == null) {
            out.writeByte('g');
        }
        else if(value instanceof String) {
            out.writeByte('_');
            out.writeFlexString((String) value);
        }
        else if(value instanceof ActivityHandle) {
            out.writeByte('i');
            var logUses = uses.log();
            // Activities are indexed in the log uses table, not in a stats table, since they
            // belong to the log side.
            int actSeq = logUses.activities().getOrAssignIndex(((ActivityHandle) value));
            logUses.writeHandleIndex(actSeq, out);
        }
        else {
            throw new IllegalArgumentException();
        }
        // The partition reference follows the value in every term record.
        int partitionSeq = uses.partitions().getOrAssignIndex(partition);
        uses.writeHandleIndex(partitionSeq, out);
        uses.terms().declare(ret);
        return ret;
    }

    @SneakyThrows(IOException.class)
    public HttpMetricHandle addMetric(ObservableHandle observable, Aggregation aggregation,
            PartitionItemHandle[][] partitions) {
        this.writeOwner();
        HttpMetricHandle ret = new HttpMetricHandle(aggregation, partitions);
        this.delayedHandles.queue(ret);
        // Layout: '`', observable index, aggregation id, dimension count, then per dimension its
        // partition count and indices; [[p1, p2], [p3]] writes 2, 2, p1, p2, 1, p3.
        out.writeByte('`');
        int observableSeq = uses.observables().getOrAssignIndex(observable);
        uses.writeHandleIndex(observableSeq, out);
        out.writeFlexString(aggregation.id());
        out.writeFlexInt(partitions.length);
        for(PartitionItemHandle[] ps : partitions) {
            out.writeFlexInt(ps.length);
            for(PartitionItemHandle p : ps) {
                int partitionSeq = uses.partitions().getOrAssignIndex(p);
                uses.writeHandleIndex(partitionSeq, out);
            }
        }
        uses.metrics().declare(ret);
        return ret;
    }

    @SneakyThrows(IOException.class)
    public HttpCounterHandle addCounter(HttpMetricHandle metric, HttpTermItemHandle[] terms) {
        this.writeOwner();
        HttpCounterHandle ret = new HttpCounterHandle(metric);
        this.delayedHandles.queue(ret);
        // Term indices follow the metric index with no count; the number of terms is implied by
        // the metric.
        out.writeByte('a');
        int metricSeq = uses.metrics().getOrAssignIndex(metric);
        uses.writeHandleIndex(metricSeq, out);
        for(HttpTermItemHandle t : terms) {
            int termSeq = uses.terms().getOrAssignIndex(t);
            uses.writeHandleIndex(termSeq, out);
        }
        uses.counters().declare(ret);
        return ret;
    }

    @SneakyThrows(IOException.class)
    public <V extends StatValue> void addObservation(long time, V value, HttpCounterHandle counter) {
        this.writeOwner();
        out.writeByte('b');
        int counterSeq = uses.counters().getOrAssignIndex(counter);
        uses.writeHandleIndex(counterSeq, out);
        // Times are sent as deltas; observations at 1000 then 1500 write 1000 and 500.
        out.writeFlexLong(time - lastTime);
        lastTime = time;
        // The value encoding is chosen from the stat value type of the counter's metric
        // aggregation.
        final SerializableStatType<V> serType = SerializableStatType
                .getSerializer(counter.getMetric().getAggregation().statValueType());
        serType.writeValue(value, out);
    }

    @SneakyThrows(IOException.class)
    public void writeEnd() {
        // Byte 254 marks the end of the document.
        out.writeByte(254);
    }

    @RequiredArgsConstructor
    protected static final class StatsHandleWriter implements IStatsHandleWriter {
        private final BinaryFlexOutputStream out;

        @Override
        @SneakyThrows(IOException.class)
        public void writeObservableHandle(ObservableHandle handle) {
            out.writeByte('A');
            out.writeFlexLong(handle.getId());
        }

        @Override
        @SneakyThrows(IOException.class)
        public void writePartitionHandle(PartitionItemHandle handle) {
            out.writeByte('B');
            out.writeFlexLong(handle.getId());
        }

        @Override
        @SneakyThrows(IOException.class)
        public void writeTermHandle(HttpTermItemHandle handle) {
            out.writeByte('C');
            out.writeFlexLong(handle.getId());
        }

        @Override
        @SneakyThrows(IOException.class)
        public void writeMetricHandle(HttpMetricHandle handle) {
            out.writeByte('D');
            out.writeFlexInt(handle.getTermsCount());
            out.writeFlexLong(handle.getId());
        }

        @Override
        @SneakyThrows(IOException.class)
        public void writeCounterHandle(HttpCounterHandle handle) {
            out.writeByte('E');
            out.writeFlexLong(handle.getId());
        }
    }
}
