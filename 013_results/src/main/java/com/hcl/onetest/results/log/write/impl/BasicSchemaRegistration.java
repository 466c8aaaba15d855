package com.hcl.onetest.results.log.write.impl;

import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Plain holder of the handles of a schema registration.
 */
@Getter
@RequiredArgsConstructor
public class BasicSchemaRegistration implements ISchemaRegistration {

    private final ISchemaHandle handle;
    private final IActivityTypeHandle[] activityTypeHandles;
    private final IEventTypeHandle[] eventTypeHandles;
}
