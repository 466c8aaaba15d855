package com.hcl.onetest.results.log.write;

/**
 * Result of a schema registration: the schema handle and the handles of the activity and event
 * types the schema declares, in declaration order.
 */
public interface ISchemaRegistration {

    ISchemaHandle getHandle();

    IActivityTypeHandle[] getActivityTypeHandles();

    IEventTypeHandle[] getEventTypeHandles();
}
