package com.hcl.onetest.results.log.write.impl;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

/**
 * Base of a log placed in front of an output log. Schemas and types are first registered in the
 * output; subclasses then build their own handles around the output handles.
 *
 * @param <L> type of the output log
 * @param <S> type of the schema handles of this log
 */
public abstract class FilterLog<L extends ILog, S extends ISchemaHandle> implements ILog {

    /** The log receiving what this log lets through. */
    protected final L output;

    protected FilterLog(L output) {
        this.output = output;
    }

    /**
     * @return the schema handle of this log for the schema registered in the output
     */
    protected abstract S createSchemaHandle(ResolvedSchema schema, ISchemaHandle outputHandle);

    /**
     * @return the output handle that a schema handle of this log stands for
     */
    protected abstract ISchemaHandle getOutputHandle(S schemaHandle);

    /**
     * @return the handle of this log for an activity type registered in the output; by default the output handle
     */
    protected IActivityTypeHandle registerActivityType(S schema, ResolvedActivityType type, IActivityTypeHandle outputHandle) {
        return outputHandle;
    }

    /**
     * @return the handle of this log for an event type registered in the output; by default the output handle
     */
    protected IEventTypeHandle registerEventType(S schema, ResolvedEventType type, IEventTypeHandle outputHandle) {
        return outputHandle;
    }

    @Override
    public ISchemaRegistration registerSchema(ResolvedSchema schema) {
        final ISchemaRegistration outputRegistration = output.registerSchema(schema);
        final S handle = createSchemaHandle(schema, outputRegistration.getHandle());
        final IActivityTypeHandle[] activityTypes = new IActivityTypeHandle[schema.activityTypes().size()];
        for (int i = 0; i < schema.activityTypes().size(); i++) {
            activityTypes[i] = registerActivityType(handle, schema.activityTypes().get(i),
                    outputRegistration.getActivityTypeHandles()[i]);
        }
        final IEventTypeHandle[] eventTypes = new IEventTypeHandle[schema.eventTypes().size()];
        for (int i = 0; i < schema.eventTypes().size(); i++) {
            eventTypes[i] = registerEventType(handle, schema.eventTypes().get(i),
                    outputRegistration.getEventTypeHandles()[i]);
        }
        return new BasicSchemaRegistration(handle, activityTypes, eventTypes);
    }

    @Override
    @SuppressWarnings("unchecked")
    public IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType activityType) {
        final S checkedSchema = (S) schema;
        return registerActivityType(checkedSchema, activityType,
                output.registerActivityType(getOutputHandle(checkedSchema), activityType));
    }

    @Override
    @SuppressWarnings("unchecked")
    public IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType eventType) {
        final S checkedSchema = (S) schema;
        return registerEventType(checkedSchema, eventType,
                output.registerEventType(getOutputHandle(checkedSchema), eventType));
    }

    @Override
    public IActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType,
            ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
        return output.startActivity(parent, activityType, activityProperties, time, eventType, eventProperties);
    }

    @Override
    public void event(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        output.event(activity, time, eventType, properties);
    }

    @Override
    public void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
        output.end(activity, time, eventType, properties);
    }
}
