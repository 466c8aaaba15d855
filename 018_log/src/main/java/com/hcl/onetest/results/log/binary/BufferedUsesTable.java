package com.hcl.onetest.results.log.binary;

import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferActivityHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An implementation of a {@link DelayedUsesTable} that buffers the external handles use and does not write them out
 * immediately, but instead writes them all on a call to {@link #writePreambule(IHandleWriter)}.
 */
public class BufferedUsesTable implements DelayedUsesTable {

  private final SchemaUses schemas = new SchemaUses();
  private final ActivityTypeUses activityTypes = new ActivityTypeUses();
  private final EventTypeUses eventTypes = new EventTypeUses();
  private final ActivityUses activities = new ActivityUses();

  @Override
  public void writePreambule(IHandleWriter handleWriter) {
    // Schemas come first so that the type declarations written after them can refer to schema
    // sequences already declared.
    schemas.writeExternalUses(handleWriter);
    activityTypes.writeExternalUses(handleWriter);
    eventTypes.writeExternalUses(handleWriter);
    activities.writeExternalUses(handleWriter);
  }

  @Override
  public void writeHandleIndex(int seqNumber, BinaryFlexOutputStream out) throws IOException {
    // Signed because indexes into external uses are negative, while InlineUsesTable writes plain
    // ints.
    out.writeFlexSignedInt(seqNumber);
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

  private static class SchemaUses extends AbstractUses<SchemaHandle> {

    @Override
    protected void declareUse(SchemaHandle handle, IHandleWriter writer) {
      writer.writeSchemaHandle(handle.getSchemaId());
    }
  }

  private class ActivityTypeUses extends AbstractUses<ActivityTypeHandle> {

    @Override
    public int getOrAssignIndex(ActivityTypeHandle handle) {
      // Make sure the schema of the type is known to the table, so it can be looked up when writing the type.
      BufferedUsesTable.this.schemas.getOrAssignIndex(handle.getSchema());
      return super.getOrAssignIndex(handle);
    }

    @Override
    protected void declareUse(ActivityTypeHandle handle, IHandleWriter writer) {
      // The value may be negative for an external schema or non-negative for a declared one.
      int schemaSeq = schemas.get(handle.getSchema());
      writer.writeActivityTypeHandle(schemaSeq, handle.getIndex(), BufferedUsesTable.this);
    }
  }

  private class EventTypeUses extends AbstractUses<EventTypeHandle> {

    @Override
    public int getOrAssignIndex(EventTypeHandle handle) {
      // See explanation in ActivityTypeUses#getOrAssignIndex
      BufferedUsesTable.this.schemas.getOrAssignIndex(handle.getSchema());
      return super.getOrAssignIndex(handle);
    }

    @Override
    protected void declareUse(EventTypeHandle handle, IHandleWriter writer) {
      int schemaSeq = schemas.get(handle.getSchema());
      writer.writeEventTypeHandle(schemaSeq, handle.getIndex(), BufferedUsesTable.this);
    }
  }

  private static class ActivityUses extends AbstractUses<IBufferActivityHandle> {

    @Override
    protected void addExternal(IBufferActivityHandle handle) {
      // Private handles may change before the preambule is written, so keep a snapshot of their current state.
      IBufferActivityHandle o = handle;
      if (o instanceof IBufferPrivateActivityHandle) {
        // The snapshot is what gets stored in the external list, while the map key stays the
        // original handle.
        o = ((IBufferPrivateActivityHandle)o).snapshot();
      }
      super.addExternal(o);
    }

    @Override
    public int getOrAssignIndex(IBufferActivityHandle handle) {
      if (handle.isRoot()) {
        // Root is never added to the table, so it uses no external or local slot.
        return 0;
      }
      int ret = super.getOrAssignIndex(handle);
      // A negative index refers to an external handle and is returned as-is. Otherwise the index is shifted by 1,
      // since 0 is reserved for root.
      return ret < 0 ? ret : ret + 1;
    }

    @Override
    protected void declareUse(IBufferActivityHandle handle, IHandleWriter writer) {
      if (handle instanceof IBufferPrivateActivityHandle) {
        IBufferPrivateActivityHandle phandle = (IBufferPrivateActivityHandle)handle;
        writer.writeActivityHandle(phandle.getId(), phandle.getNextLocalId());
      } else {
        writer.writeActivityHandle(handle.getId());
      }
    }
  }

  private static abstract class AbstractUses<H> implements Uses<H> {

    private final Map<H, Integer> activities = new HashMap<>();
    private final List<H> external = new ArrayList<>();
    private int nextLocalIndex = 0;

    public int get(H handle) {
      // Throws NullPointerException when the handle was neither assigned nor declared.
      return activities.get(handle);
    }

    @Override
    public int getOrAssignIndex(H handle) {
      return activities.computeIfAbsent(handle, h -> {
        // The first external use gets -1, the second -2, and so on. The position in external is
        // -index - 1.
        addExternal(h);
        return -external.size(); // 'put' an index that can be converted back to its position in external
      });
    }

    protected void addExternal(H handle) {
      external.add(handle);
    }

    @Override
    public void declare(H handle) {
      // Local indexes count up from 0 and are separate from the negative external ones. Declaring
      // a handle again overwrites its earlier index.
      int elemIndex = nextLocalIndex++;
      activities.put(handle, elemIndex);
    }

    protected abstract void declareUse(H handle, IHandleWriter writer);

    public void writeExternalUses(IHandleWriter writer) {
      // Uses are written in first-use order, which matches the negative indexes already handed
      // out.
      for (H h : external) {
        declareUse(h, writer);
      }
    }
  }
}
