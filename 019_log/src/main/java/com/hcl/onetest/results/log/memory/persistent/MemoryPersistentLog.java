/*
 * In-memory log that also exposes the persistent-log view: ids derived from each element's local
 * index, and a schema that maps handles to numeric ids.
 */
package com.hcl.onetest.results.log.memory.persistent;

import com.hcl.onetest.results.log.memory.MemoryElement;
import com.hcl.onetest.results.log.memory.MemoryLog;
import com.hcl.onetest.results.log.memory.MemoryLogSchema;
import com.hcl.onetest.results.log.write.IElementHandle;
import com.hcl.onetest.results.log.write.IPersistentLog;
import com.hcl.onetest.results.log.write.IPersistentLogSchema;
import com.hcl.onetest.results.log.write.impl.IdUtils;

public class MemoryPersistentLog extends MemoryLog implements IPersistentLog {
  @Override
  protected MemoryLogSchema createSchema() {
    // getSchema below casts to IPersistentLogSchema, which is the type this subclass supplies
    // here.
    return new MemoryPersistentLogSchema();
  }

  @Override
  public IPersistentLogSchema getSchema() {
    return (IPersistentLogSchema) super.getSchema();
  }

  @Override
  public String getLocalId(IElementHandle element) {
    // The handle must be a raw MemoryElement here, not a wrapper handle.
    return IdUtils.idFromSequence(((MemoryElement) element).getLocalIndex());
  }

}
