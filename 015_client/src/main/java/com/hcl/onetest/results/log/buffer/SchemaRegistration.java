package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

/**
 * The registration of a schema, holding the schema handle and the handles of its activity and event types.
 *
 */
public class SchemaRegistration extends Flushable implements ISchemaRegistration {
    private final SchemaHandle handle = new SchemaHandle();
    private final ActivityTypeHandle[] activityTypesByIndex;
    private final EventTypeHandle[] eventTypesByIndex;

    /**
     * All type handles share this registration's schema handle, and array positions follow the
     * schema's declaration order.
     */
    public SchemaRegistration(final Schema schema) {
        activityTypesByIndex = new ActivityTypeHandle[schema.activityTypes().size()];
        for (int i = 0; i < activityTypesByIndex.length; i++) {
            activityTypesByIndex[i] = new ActivityTypeHandle(handle);
        }

        eventTypesByIndex = new EventTypeHandle[schema.eventTypes().size()];
        for (int i = 0; i < eventTypesByIndex.length; i++) {
            eventTypesByIndex[i] = new EventTypeHandle(handle);
        }
    }

    @Override
    public boolean isFlushed() {
        // Flush state follows the schema ID only, not the type indices.
        return handle.isFlushed();
    }

    @Override
    public ActivityTypeHandle[] getActivityTypeHandles() {
        // Returns the internal array itself, so changes by callers affect this registration.
        return activityTypesByIndex;
    }

    @Override
    public EventTypeHandle[] getEventTypeHandles() {
        return eventTypesByIndex;
    }

    @Override
    public SchemaHandle getHandle() {
        return handle;
    }
}
