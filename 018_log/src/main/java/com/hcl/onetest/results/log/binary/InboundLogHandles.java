package com.hcl.onetest.results.log.binary;

import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;

/**
 * The queued handles that are taken when processing the response to a log request.
 *
 * @see OutboundLogHandles
 */
public interface InboundLogHandles {

  /**
   * Each take method returns the next queued handle. BinaryLogResponseProcessor expects it to
   * throw NoSuchElementException once the queue is empty.
   */
  IActivityChildHandle takeActivityChild();

  SchemaRegistration takeSchemaRegistration();

  ActivityTypeHandle takeActivityType();

  EventTypeHandle takeEventType();

  /**
   * Everything queued is returned at once rather than one item at a time.
   */
  Iterable<SharedActivityHandle> takeSharedActivities();
}
