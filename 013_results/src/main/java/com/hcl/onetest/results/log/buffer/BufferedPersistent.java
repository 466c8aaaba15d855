/*
 * Converts between the log's handle interfaces and the plain ids and indexes stored in a buffered
 * log, in both directions. The getters cast each handle to its concrete buffered class and read
 * its id or index, while the final factory methods wrap ids back into new concrete handles.
 * Subclasses supply only checkActivityId, which every activity lookup passes through.
 */
package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IPersistent;
import com.hcl.onetest.results.log.write.ISchemaHandle;

/**
 * Base {@link IPersistent} implementation working with the handles of a buffered log.
 */
public abstract class BufferedPersistent implements IPersistent {

  @Override
  public String getLocalId(IActivityHandle activity) {
    // The cast throws ClassCastException when the handle is not an ActivityHandle, for instance
    // one built by another log implementation; every getter below relies on the same kind of cast.
    return ((ActivityHandle) activity).getLocalId();
  }

  @Override
  public String getId(IActivityHandle activity) {
    return ((ActivityHandle) activity).getId();
  }

  @Override
  public String getLocalId(IEventHandle event) {
    return ((RelativeEventHandle) event).getLocalId();
  }

  @Override
  public String getId(IEventHandle event) {
    return ((RelativeEventHandle) event).getId();
  }

  @Override
  public int getSchemaId(ISchemaHandle schema) {
    return ((SchemaHandle) schema).getSchemaId();
  }

  @Override
  public int getActivityTypeIndex(IActivityTypeHandle activityType) {
    return ((ActivityTypeHandle) activityType).getIndex();
  }

  @Override
  public int getEventTypeIndex(IEventTypeHandle eventType) {
    return ((EventTypeHandle) eventType).getIndex();
  }

  /** Subclasses can perform sanity checks */
  protected abstract String checkActivityId(String sharedActivityId);

  @Override
  public final OpaqueSharedActivityHandle getSharedActivity(String sharedActivityId) {
    // The handle wraps whatever checkActivityId returns rather than the raw argument, so a
    // subclass can reject an id by throwing or hand back a changed one.
    return new OpaqueSharedActivityHandle(checkActivityId(sharedActivityId));
  }

  @Override
  public final OpaquePrivateActivityHandle getPrivateActivity(String id, long nextLocalId) {
    return OpaquePrivateActivityHandle.fromCoordinates(checkActivityId(id), nextLocalId);
  }

  @Override
  public final SchemaHandle getSchemaHandle(int schemaId) {
    return new SchemaHandle(schemaId);
  }

  @Override
  public final ActivityTypeHandle getActivityTypeHandle(ISchemaHandle schema, int activityTypeIndex) {
    // The schema must be a SchemaHandle, such as one returned by getSchemaHandle. The index is not
    // range-checked here.
    return new ActivityTypeHandle((SchemaHandle) schema, activityTypeIndex);
  }

  @Override
  public final EventTypeHandle getEventTypeHandle(ISchemaHandle schema, int eventTypeIndex) {
    return new EventTypeHandle((SchemaHandle) schema, eventTypeIndex);
  }
}
