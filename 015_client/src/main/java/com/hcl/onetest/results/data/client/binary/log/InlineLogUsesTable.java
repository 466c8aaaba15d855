/*
 * Tracks the handles a log block uses and declares them directly through the handle writer
 * supplied at construction, with no separate preamble. Activity and event type declarations obtain
 * their schema's sequence number through getOrAssignIndex, so an unseen schema is registered at
 * that moment. Handle indexes are written as plain flex ints. Activity index 0 is reserved for the
 * root, and other activities are shifted up by one.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.data.client.binary.UsesTable;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferActivityHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@RequiredArgsConstructor
@Accessors(fluent = true)
final class InlineLogUsesTable implements LogUsesTable {
    @Getter
    final SchemaUses schemas = new SchemaUses();
    @Getter
    private final ActivityTypeUses activityTypes = new ActivityTypeUses();
    @Getter
    private final EventTypeUses eventTypes = new EventTypeUses();
    @Getter
    private final ActivityUses activities = new ActivityUses();

    /**
     * handleWriter is the only final field without an initializer, so it is the sole constructor
     * argument.
     */
    final ILogHandleWriter handleWriter;

    @Override
    public void writeHandleIndex(final int seqNumber, final BinaryFlexOutputStream out) throws IOException {
        // This is the plain flex int form, unlike the signed form used by the buffered table.
        out.writeFlexInt(seqNumber);
    }

    final class ActivityUses extends UsesTable.AbstractInlineUses<IBufferActivityHandle> {
        @Override
        public int getOrAssignIndex(final IBufferActivityHandle handle) {
            // The root always maps to 0. Any other handle gets its base index plus one, so base 0
            // becomes 1 and base 4 becomes 5.
            if (handle.isRoot()) {
                return 0;
            } else {
                return super.getOrAssignIndex(handle) + 1;
            }
        }

        @Override
        protected void declareUse(final IBufferActivityHandle handle) {
            // A private activity's declaration also includes its next local id. Any other activity
            // is written by id alone.
            if (handle instanceof IPrivateActivityHandle) {
                final IBufferPrivateActivityHandle phandle = (IBufferPrivateActivityHandle) handle;
                InlineLogUsesTable.this.handleWriter.writeActivityHandle(phandle.getId(), phandle.getNextLocalId());
            } else {
                InlineLogUsesTable.this.handleWriter.writeActivityHandle(handle.getId());
            }
        }
    }

    final class ActivityTypeUses extends UsesTable.AbstractInlineUses<ActivityTypeHandle> {
        @Override
        protected void declareUse(final ActivityTypeHandle handle) {
            // getOrAssignIndex registers the schema if it is new and returns its sequence number
            // for the type declaration.
            final int schemaSeq = InlineLogUsesTable.this.schemas.getOrAssignIndex(handle.getSchema());
            InlineLogUsesTable.this.handleWriter.writeActivityTypeHandle(schemaSeq, handle.getIndex(), InlineLogUsesTable.this);
        }
    }

    final class EventTypeUses extends UsesTable.AbstractInlineUses<EventTypeHandle> {
        @Override
        protected void declareUse(final EventTypeHandle handle) {
            // Event types resolve their schema the same way as activity types.
            final int schemaSeq = InlineLogUsesTable.this.schemas.getOrAssignIndex(handle.getSchema());
            InlineLogUsesTable.this.handleWriter.writeEventTypeHandle(schemaSeq, handle.getIndex(), InlineLogUsesTable.this);
        }
    }

    final class SchemaUses extends UsesTable.AbstractInlineUses<SchemaHandle> {

        @Override
        protected void declareUse(final SchemaHandle handle) {
            // A schema is declared by its schema id alone.
            InlineLogUsesTable.this.handleWriter.writeSchemaHandle(handle.getSchemaId());
        }
    }
}
