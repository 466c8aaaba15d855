package com.hcl.onetest.results.log.binary;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;

/**
 * The queue of handles whose information is expected in the response to a log request.
 *
 * @see InboundLogHandles
 * @see ActivityHandle
 */
public interface OutboundLogHandles {

  /**
   * Queues the provided handle if that is necessary.
   *
   * @param handle the child handle to queue.
   * @param parent the parent activity of {@code handle}.
   */
  void queueIfNeeded(IActivityChildHandle handle, ActivityHandle parent);

  /**
   * Queues the provided handle as optional, if that is necessary.
   *
   * @param handle the child handle to queue.
   * @param parent the parent activity of {@code handle}.
   */
  void queueOptionalIfNeeded(IActivityChildHandle handle, ActivityHandle parent);

  /**
   * Queues the provided schema registration.
   *
   * @param handle the schema registration to queue.
   */
  void queue(SchemaRegistration handle);

  /**
   * Queues the provided activity type handle.
   *
   * @param handle the activity type handle to queue.
   */
  void queue(ActivityTypeHandle handle);

  /**
   * Queues the provided event type handle.
   *
   * @param handle the event type handle to queue.
   */
  void queue(EventTypeHandle handle);

  /**
   * Queues the provided shared activity handle.
   *
   * @param handle the shared activity handle to queue.
   */
  void queue(SharedActivityHandle handle);
}
