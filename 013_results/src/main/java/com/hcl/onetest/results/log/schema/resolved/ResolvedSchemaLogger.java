package com.hcl.onetest.results.log.schema.resolved;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaLog;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.impl.BasicSchemaRegistration;

import lombok.AllArgsConstructor;
import lombok.RequiredArgsConstructor;

/**
 * An ISchemaLog adapter that produces a well-formed resolved log in the target ILog.
 */
@AllArgsConstructor
public class ResolvedSchemaLogger implements ISchemaLog {

    private final ResolvedSchemaContext context;
    private final ILog log;

    public ResolvedSchemaLogger(ILog log) {
        this(new ResolvedSchemaContext(), log);
    }

    @Override
    public ISchemaRegistration registerSchema(Schema schema) {
        // Context registration runs first, so a reconcile failure throws before the target log
        // sees the schema.
        var resolved = context.addSchema(schema);
        var targetRegistration = log.registerSchema(resolved);
        // Wraps the target handle together with the resolved schema so that later type
        // registrations can reach both.
        var handle = new ResolvedSchemaHandle(resolved, targetRegistration.getHandle());
        return new BasicSchemaRegistration(handle,
                targetRegistration.getActivityTypeHandles(), targetRegistration.getEventTypeHandles());
    }

    /**
     * Register activity type for a previously registered schema.
     * Types added after registration of the schema do not modify previously
     * registered activity and event types (in particular they are not inherited by these),
     * but can be used more later (e.g. dynamically created after start of log).
     * @param schema  The schema handle
     * @param type  The activity type
     * @return  The activity type handle for adding activities
     */
    @Override
    public IActivityTypeHandle registerActivityType(ISchemaHandle schema, ActivityType type) {
        // Accepts only handles produced by registerSchema of this logger; any other handle throws
        // ClassCastException.
        ResolvedSchemaHandle handle = (ResolvedSchemaHandle) schema;
        // Resolution happens before forwarding, so the target log receives a resolved type and a
        // failed lookup never reaches it.
        var resolvedActivity = handle.schema.registerActivityType(type);
        return log.registerActivityType(handle.target, resolvedActivity);
    }

    @Override
    public IEventTypeHandle registerEventType(ISchemaHandle schema, EventType type) {
        ResolvedSchemaHandle handle = (ResolvedSchemaHandle) schema;
        var resolvedEvent = handle.schema.registerEventType(type);
        return log.registerEventType(handle.target, resolvedEvent);
    }

    @RequiredArgsConstructor
    private static class ResolvedSchemaHandle implements ISchemaHandle {
        final ResolvedSchema schema;
        final ISchemaHandle target;
    }
}
