package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;

/**
 * Interface containing all the handles that will be sent back and forth from the server during the flush process.
 */
public interface OutboundLogHandles {
    /**
     * Hands a child a relative id at once when the parent can supply one; otherwise queues it to
     * be filled from the server response.
     */
    void queueIfNeeded(IActivityChildHandle child, ActivityHandle parent);

    /**
     * Like queueIfNeeded, but a null child still uses up a local id so later ids stay in step.
     */
    void queueOptionalIfNeeded(IActivityChildHandle child, ActivityHandle parent);

    void queue(SchemaRegistration schema);

    void queue(final ActivityTypeHandle activityType);

    void queue(final EventTypeHandle eventType);

    void queue(SharedActivityHandle handle);
}
