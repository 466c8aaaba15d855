package com.hcl.onetest.results.log.write.impl;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

/**
 * Base of a log implementation: a schema registration creates the schema handle, then registers
 * each activity type and each event type of the schema, in declaration order.
 */
public abstract class BaseLog implements ILog {

    protected abstract ISchemaHandle createSchemaHandle(ResolvedSchema schema);

    /**
     * @param schema the schema being registered, or null when the type is added to a registered schema
     */
    protected abstract IActivityTypeHandle registerActivityTypeFromSchema(@Nullable ResolvedSchema schema,
            ISchemaHandle handle, ResolvedActivityType type);

    /**
     * @param schema the schema being registered, or null when the type is added to a registered schema
     */
    protected abstract IEventTypeHandle registerEventTypeFromSchema(@Nullable ResolvedSchema schema,
            ISchemaHandle handle, ResolvedEventType type);

    @Override
    public ISchemaRegistration registerSchema(ResolvedSchema schema) {
        final ISchemaHandle handle = createSchemaHandle(schema);
        final IActivityTypeHandle[] activityTypes = schema.activityTypes().stream()
                .map(t -> registerActivityTypeFromSchema(schema, handle, t))
                .toArray(IActivityTypeHandle[]::new);
        final IEventTypeHandle[] eventTypes = schema.eventTypes().stream()
                .map(t -> registerEventTypeFromSchema(schema, handle, t))
                .toArray(IEventTypeHandle[]::new);
        return new BasicSchemaRegistration(handle, activityTypes, eventTypes);
    }

    @Override
    public IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType activityType) {
        return registerActivityTypeFromSchema(null, schema, activityType);
    }

    @Override
    public IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType eventType) {
        return registerEventTypeFromSchema(null, schema, eventType);
    }
}
