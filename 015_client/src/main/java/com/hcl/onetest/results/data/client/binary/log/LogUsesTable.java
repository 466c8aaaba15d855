/*
 * Groups the four per-kind uses tables a log block needs: schemas, activity types, event types and
 * activities. The buffered and the inline uses tables both implement it.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.data.client.binary.UsesTable;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;

public interface LogUsesTable extends UsesTable {
    UsesTable.Uses<SchemaHandle> schemas();

    UsesTable.Uses<ActivityTypeHandle> activityTypes();

    UsesTable.Uses<EventTypeHandle> eventTypes();

    UsesTable.Uses<IBufferActivityHandle> activities();
}
