package com.hcl.onetest.results.data.client.log.context;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.log.write.ISchemaHandle;

/**
 * Handle to navigate a schema context using local descriptions.
 */
public interface IContextSchemaHandle extends ISchemaHandle {

    /**
     * @return the coordinates of that schema
     */
    SchemaCoordinates getCoordinates();

    /**
     * Build an activity type context element from the {@link ActivityType} passed
     *
     * @param description the description of the activity type
     * @return an new context. May be cached if the underlying implementation requires it
     */
    IActivityTypeContext createActivityTypeContext(ActivityType description);

    /**
     * Build an event type context element from the {@link EventType} passed
     *
     * @param description the description of the event type
     * @return an new context. May be cached if the underlying implementation requires it
     */
    IEventTypeContext createEventTypeContext(EventType description);

    /**
     * Build an activity type context element from the {@link TypeReference} type
     *
     * @param typeReference the reference to the activity type
     * @return an new context. May be cached if the underlying implementation requires it
     */
    IActivityTypeContext createActivityTypeContext(TypeReference typeReference);

}
