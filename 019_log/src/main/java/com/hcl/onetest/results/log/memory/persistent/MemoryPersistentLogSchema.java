/*
 * Extends the in-memory schema with translation between handles and numeric schema ids and type
 * indices, by casting handles to the memory handle types and reading or looking up their numbers.
 */
package com.hcl.onetest.results.log.memory.persistent;

import com.hcl.onetest.results.log.memory.MemoryLogSchema;
import com.hcl.onetest.results.log.write.IElementTypeHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IPersistentLogSchema;
import com.hcl.onetest.results.log.write.ISchemaHandle;

public class MemoryPersistentLogSchema extends MemoryLogSchema implements IPersistentLogSchema {

  @Override
  public int getSchemaId(ISchemaHandle schema) {
    return ((MemorySchemaHandle) schema).getId();
  }

  @Override
  public int getElementTypeIndex(IElementTypeHandle elementType) {
    return ((MemoryElementTypeHandle) elementType).getIndex();
  }

  @Override
  public int getEventTypeIndex(IEventTypeHandle eventType) {
    return ((MemoryEventTypeHandle) eventType).getIndex();
  }

  @Override
  public ISchemaHandle getSchemaHandle(int schemaId) {
    // Linear scan over all registered schemas; returns null when no schema has this id, and any
    // one of them if several share it.
    return schemas.values()
        .stream()
        .filter(sch -> sch.getId() == schemaId)
        .findAny()
        .orElse(null);
  }

  @Override
  public IElementTypeHandle getElementTypeHandle(ISchemaHandle schema, int elementTypeIndex) {
    // The handle is cast, so a handle from another schema implementation fails with
    // ClassCastException.
    return ((MemorySchemaHandle) schema).getElementByIndex(elementTypeIndex);
  }

  @Override
  public IEventTypeHandle getEventTypeHandle(ISchemaHandle schema, int eventTypeIndex) {
    return ((MemorySchemaHandle) schema).getEventByIndex(eventTypeIndex);
  }
}
