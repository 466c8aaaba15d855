package com.hcl.onetest.results.log.write;

import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedSchema;
import com.hcl.onetest.results.log.write.impl.NullLog;

/**
 * A log receives resolved schemas, then activities and events of the registered types.
 */
public interface ILog extends IAbstractLog {

    /** A log that discards everything. */
    ILog NULL = NullLog.INSTANCE;

    /**
     * Wrap this log using the given adapter.
     */
    default ILog adapt(ILogAdapter adapter) {
        return adapter.adapt(this);
    }

    /**
     * Register a schema and all the activity and event types it declares.
     */
    ISchemaRegistration registerSchema(ResolvedSchema schema);

    /**
     * Register an activity type added to a previously registered schema.
     */
    IActivityTypeHandle registerActivityType(ISchemaHandle schema, ResolvedActivityType activityType);

    /**
     * Register an event type added to a previously registered schema.
     */
    IEventTypeHandle registerEventType(ISchemaHandle schema, ResolvedEventType eventType);
}
