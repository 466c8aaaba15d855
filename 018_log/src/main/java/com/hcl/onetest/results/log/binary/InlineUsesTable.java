/*
 * Maps schema, type and activity handles to indexes in a binary log stream, writing each handle's
 * declaration through the handle writer at the moment it first receives an index. Each handle kind
 * keeps its own map and counter starting at 0. Type declarations first resolve their schema's
 * index, which can write the schema's declaration before the type's. Activity indexes are shifted
 * by one so that 0 stays reserved for the root activity.
 */
package com.hcl.onetest.results.log.binary;

import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferActivityHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link UsesTable} where external references are written through the handle writer as soon as a new external
 * reference is used.
 */
public class InlineUsesTable implements UsesTable {

  private final SchemaUses schemas = new SchemaUses();
  private final ActivityTypeUses activityTypes = new ActivityTypeUses();
  private final EventTypeUses eventTypes = new EventTypeUses();
  private final ActivityUses activities = new ActivityUses();
  private final IHandleWriter handleWriter;

  @Override
  public void writeHandleIndex(int seqNumber, BinaryFlexOutputStream out) throws IOException {
    // Indexes from this table start at 0 and only grow, so the value written here is not negative,
    // unlike the signed form BufferedUsesTable writes for its negative external indexes.
    out.writeFlexInt(seqNumber);
  }

  public InlineUsesTable(IHandleWriter handleWriter) {
    this.handleWriter = handleWriter;
  }

  @Override
  public SchemaUses schemas() {
    return schemas;
  }

  @Override
  public ActivityTypeUses activityTypes() {
    return activityTypes;
  }

  @Override
  public EventTypeUses eventTypes() {
    return eventTypes;
  }

  @Override
  public ActivityUses activities() {
    return activities;
  }

  private class SchemaUses extends AbstractUses<SchemaHandle> {

    @Override
    protected void declareUse(SchemaHandle handle) {
      handleWriter.writeSchemaHandle(handle.getSchemaId());
    }
  }

  private class ActivityTypeUses extends AbstractUses<ActivityTypeHandle> {

    @Override
    protected void declareUse(ActivityTypeHandle handle) {
      // Resolving the schema index may declare the schema through the writer first, so its
      // declaration is written before this type declaration that refers to it by schemaSeq.
      int schemaSeq = schemas.getOrAssignIndex(handle.getSchema());
      handleWriter.writeActivityTypeHandle(schemaSeq, handle.getIndex(), InlineUsesTable.this);
    }
  }

  private class EventTypeUses extends AbstractUses<EventTypeHandle> {

    @Override
    protected void declareUse(EventTypeHandle handle) {
      int schemaSeq = schemas.getOrAssignIndex(handle.getSchema());
      handleWriter.writeEventTypeHandle(schemaSeq, handle.getIndex(), InlineUsesTable.this);
    }
  }

  private class ActivityUses extends AbstractUses<IBufferActivityHandle> {

    @Override
    public int getOrAssignIndex(IBufferActivityHandle handle) {
      // 0 is reserved for root
      if (handle.isRoot()) {
        return 0;
      }
      // The first non-root activity gets 0 from the map and is returned as 1.
      return super.getOrAssignIndex(handle) + 1;
    }

    @Override
    protected void declareUse(IBufferActivityHandle handle) {
      // Private handles also send their next local id with the id.
      if (handle instanceof IPrivateActivityHandle) {
        IBufferPrivateActivityHandle phandle = (IBufferPrivateActivityHandle)handle;
        handleWriter.writeActivityHandle(phandle.getId(), phandle.getNextLocalId());
      } else {
        handleWriter.writeActivityHandle(handle.getId());
      }
    }
  }

  private abstract class AbstractUses<H> implements Uses<H> {

    private final Map<H, Integer> activities = new HashMap<>();
    private int nextIndex = 0;

    @Override
    public int getOrAssignIndex(H handle) {
      // The lambda runs only for a handle absent from the map, so each handle is written once; it
      // returns the counter before incrementing, giving 0, 1, 2 in order of first use.
      return activities.computeIfAbsent(handle, h -> {
        declareUse(h);
        return nextIndex++;
      });
    }

    protected abstract void declareUse(H handle);

    @Override
    public void declare(H handle) {
      // Takes an index from the same counter but writes nothing, and replaces any existing mapping
      // for the handle.
      int elemIndex = nextIndex++;
      activities.put(handle, elemIndex);
    }
  }
}
