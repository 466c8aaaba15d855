/*
 * Takes the place of a log chunk once a fatal problem has been recorded, turning every later write
 * into a failure. Each registration, event, share and stats method calls throwException, which
 * throws FatalLogException wrapping the stored problem. getSize reports zero, so size-based
 * accounting sees no pending data. checkSanity also throws, and the sinks use it to surface the
 * problem to their callers.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.RelativePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.stats.aggregation.StatValue;
import com.hcl.onetest.results.stats.time.PaceTimeReference;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;

import java.text.MessageFormat;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

/**
 * A zero size, error throwing chunk.
 *
 */
@RequiredArgsConstructor
public class ErrorChunk implements ILogChunk {

    private final Throwable problem;

    @SuppressWarnings("unchecked")
	public <T> T throwException() {
        throw new FatalLogException(problem);
    }

    @Override
    public void checkSanity() {
        throwException();
    }

    @Override
    public SchemaRegistration addRegisterSchema(Schema schema) {
        return throwException();
    }

    @Override
    public ActivityTypeHandle addRegisterActivityType(SchemaHandle schema, ActivityType type) {
        return throwException();
    }

    @Override
    public EventTypeHandle addRegisterEventType(SchemaHandle schema, EventType type) {
        return throwException();
    }

    @Override
    public void addEvent(ActivityHandle activity, long time, EventTypeHandle eventType, ILogProperties properties,
            boolean isEnd) {
        throwException();
    }

    @Override
    public RelativePrivateActivityHandle addStartActivity(ActivityHandle parent, ActivityTypeHandle activityType,
            ILogProperties activityProperties, long time, EventTypeHandle eventType, ILogProperties eventProperties) {
        return throwException();
    }

    @Override
    public SharedActivityHandle share(IBufferPrivateActivityHandle activity) {
        return throwException();
    }

    @Override
    public void registerStatsOwner(String owner, PaceTimeReference paceTimeRef, boolean strict) {
        throwException();
    }

    @Override
    public void writeStats(String owner, Consumer<IRawStatsOutput<StatValue>> source) {
        throwException();
    }

    @Override
    public int getSize() {
        // Zero, so an errored chunk adds nothing to pending-data totals.
        return 0;
    }
    
    static class FatalLogException extends RuntimeException {
        
        private static final long serialVersionUID = -396506410034510975L;

        public FatalLogException(Throwable cause) {
            // The message carries the cause's own message, and the cause itself is kept for its
            // stack trace.
            super(MessageFormat.format("The asynchronous HTTP log encountered a fatal problem: {0}", cause.getMessage()), cause);
        }

    }

}
