/*
 * Implements a log that writes schema registrations, activity starts, events and ends as readable
 * lines to a PrintWriter instead of storing them. Schema, activity type and event type handles
 * keep only their coordinates as strings, which become the text seen in each line. Every activity
 * operation first passes the handle through use, which checks that it can still be used. In strict
 * mode a misuse throws ActivityIllegalUseException; otherwise the stack trace is printed into the
 * same output and the call carries on. Handles must be ones created by this log, since they are
 * cast to the tracer types.
 */
package com.hcl.onetest.results.data.client.tracer;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.impl.BaseLog;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class TracerLog extends BaseLog {
    protected final PrintWriter writer;
    private final boolean strict;
    private final boolean logSchema;

    protected TracerLog(final OutputStream os, final Charset charset, final boolean strict, final boolean logSchema) {
        // Auto-flush is on, so every println reaches the stream at once.
        this(new PrintWriter(new OutputStreamWriter(os, charset), true), strict, logSchema);
    }

    @Override
    protected ISchemaHandle createSchemaHandle(final ResolvedSchema schema) {
        // With logSchema off, registrations still return handles but print nothing.
        if (logSchema) {
            writer.println("Register schema: " + schema.coordinates());
        }
        return new TracerSchema(schema);
    }

    @Override
    protected IActivityTypeHandle registerActivityTypeFromSchema(
            @Nullable final ResolvedSchema schema, final ISchemaHandle handle, final ResolvedActivityType type) {
        return new TracerActivityType(type);
    }

    @Override
    protected IEventTypeHandle registerEventTypeFromSchema(
            final ResolvedSchema schema, final ISchemaHandle handle, final ResolvedEventType type) {
        return new TracerEventType(type);
    }

    @Override
    public IActivityTypeHandle registerActivityType(final ISchemaHandle schema, final ResolvedActivityType type) {
        if (logSchema) {
            writer.println("Register activity type: " + type.serialize());
        }
        // The schema argument is null because the from-schema variant ignores it and only wraps
        // the resolved type.
        return registerActivityTypeFromSchema(null, schema, type);
    }

    @Override
    public IEventTypeHandle registerEventType(final ISchemaHandle schema, final ResolvedEventType type) {
        if (logSchema) {
            writer.println("Register event type: " + type.serialize());
        }
        return registerEventTypeFromSchema(null, schema, type);
    }

    void dumpStack() {
        Stream.of(Thread.currentThread().getStackTrace()).skip(4).forEach(writer::println);
    }

    protected void use(final IActivityHandle activity) {
        final TracerActivity act = (TracerActivity)activity;
        if (!act.canUse()) {
            final ActivityIllegalUseException exception = new ActivityIllegalUseException(act);
            if (strict) {
                throw exception;
            } else {
                exception.printStackTrace(writer);
            }
        }
    }

    @Override
    public IActivityHandle startActivity(
            IActivityHandle parent,
            IActivityTypeHandle activityType,
            ILogProperties activityProperties,
            long time,
            IEventTypeHandle eventType,
            ILogProperties eventProperties) {
        // A null parent marks a root activity and is not checked; it prints as null in the line
        // below.
        if (parent != null) {
            use(parent);
        }
        final TracerActivity ret = createActivity((TracerActivityType)activityType);
        // Prints the start event on the parent, then the new activity's name and its properties.
        // For example, at time 100 with no parent, event type E and a new handle X#0, the first
        // line begins 100[null: E] and the second begins   -> X#0.
        writer.println(time + "[" + parent + ": " + eventType + "] " + eventProperties + System.lineSeparator()
                + "  -> " + ret + " " + activityProperties);
        return ret;
    }

    /**
     * Subclasses override this to return their own handle type; the base version gives a plain
     * TracerActivity.
     */
    protected TracerActivity createActivity(final TracerActivityType activityType) {
        return new TracerActivity(activityType);
    }

    @Override
    public void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        use(activity);
        writer.println(time + "[" + activity + ": " + eventType + "] " + properties);
    }

    @Override
    public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        // Because use runs first, a second end on the same activity is caught by the ended check;
        // in strict mode nothing is printed for it.
        use(activity);
        // Marking happens after printing, so the end line shows the name without the [Ended]
        // prefix.
        writer.println(time + "[" + activity + ": " + eventType + "] " + properties);
        ((TracerActivity)activity).end();
    }

    private static class TracerSchema implements ISchemaHandle {
        private final String coordinates;

        public TracerSchema(final ResolvedSchema schema) {
            coordinates = schema.coordinates().toString();
        }

        @Override
        public String toString() {
            return coordinates;
        }
    }

    protected static class TracerActivityType implements IActivityTypeHandle {
        private final String type;
        /**
         * The counter belongs to each handle, so numbering restarts at 0 for each registered
         * activity type handle.
         */
        final AtomicLong nextSeqNumber = new AtomicLong();

        public TracerActivityType(final ResolvedActivityType type) {
            this.type = type.coordinates().toString();
        }

        @Override
        public String toString() {
            return type;
        }
    }

    private static class TracerEventType implements IEventTypeHandle {
        private final String type;

        public TracerEventType(final ResolvedEventType type) {
            this.type = type.coordinates().toString();
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * The generated all-args constructor lets subclasses supply the name directly, as shared and
     * accepted activities do with their ids and tokens.
     */
    @AllArgsConstructor
    protected static class TracerActivity implements IActivityHandle {
        protected final String name;
        private final AtomicBoolean ended = new AtomicBoolean(false);

        public TracerActivity(final TracerActivityType type) {
            // Names are the type coordinates plus a counter; for example, the first two activities
            // of type T are T#0 and T#1.
            name = type + "#" + type.nextSeqNumber.getAndIncrement();
        }

        @Override
        public String toString() {
            if (ended.get()) {
                return "[Ended]" + name;
            }
            return name;
        }

        public boolean end() {
            // Returns true only for the call that actually ends the activity.
            return ended.compareAndSet(false, true);
        }

        public boolean isEnded() {
            return ended.get();
        }

        public boolean canUse() {
            return !ended.get();
        }
    }

    private static class ActivityIllegalUseException extends RuntimeException {
        private static final long serialVersionUID = -3678345493526012078L;

        public ActivityIllegalUseException(final TracerActivity activity) {
            super("Illegal use of activity " + activity);
        }
    }
}
