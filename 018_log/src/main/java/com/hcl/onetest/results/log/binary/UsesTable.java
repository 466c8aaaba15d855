package com.hcl.onetest.results.log.binary;

import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;

/**
 * Represents a table of handles used in a binary log stream.
 * <p>
 * The stream does not contain the handles themselves but indexes. This table maps the handles ({@link SchemaHandle},
 * {@link ActivityTypeHandle}, {@link EventTypeHandle}, {@link IBufferActivityHandle}) to their index, and writes
 * those indexes with {@link #writeHandleIndex(int, BinaryFlexOutputStream)}.
 */
public interface UsesTable {

  Uses<SchemaHandle> schemas();

  Uses<ActivityTypeHandle> activityTypes();

  Uses<EventTypeHandle> eventTypes();

  Uses<IBufferActivityHandle> activities();

  void writeHandleIndex(int seqNumber, BinaryFlexOutputStream out) throws IOException;

  interface Uses<H> {

    /**
     * Returns the index to write for the handle, assigning one on first use. A first use may
     * record or write an external reference.
     */
    int getOrAssignIndex(H handle);

    /**
     * Gives the handle a new local index, so later uses do not produce an external reference.
     */
    void declare(H handle);
  }
}
