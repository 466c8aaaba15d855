/*
 * Hands back, one at a time, the handles still waiting for server-assigned values after
 * submission. BinaryLogResponseProcessor calls each take method until it throws
 * NoSuchElementException. It takes the shared activities once, as a whole.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;

/**
 * Interface containing all the results that return from the server, post-submission.
 */
public interface InboundLogHandles {
    IActivityChildHandle takeActivityChild();

    SchemaRegistration takeSchemaRegistration();

    ActivityTypeHandle takeActivityType();

    EventTypeHandle takeEventType();

    Iterable<SharedActivityHandle> takeSharedActivities();
}
