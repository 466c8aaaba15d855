/*
 * Records the schemas, activity types, event types and activities that a buffered log block refers
 * to. It later writes declarations for those recorded as external, as a preamble through
 * writePreamble. Registering an activity or event type also registers its schema, so the schema
 * already holds a sequence number when the type declaration looks it up. Handle indexes are
 * written as signed flex ints. Activity index 0 always denotes the root activity, and every other
 * activity is shifted up by one.
 */
package com.hcl.onetest.results.data.client.binary.log;

import com.hcl.onetest.results.data.client.binary.UsesTable;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferActivityHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.test.serialization.binary.BinaryFlexOutputStream;

import java.io.IOException;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@NoArgsConstructor
@Accessors(fluent = true)
public final class BufferedLogUsesTable implements DelayedLogUsesTable {
    @Getter
    protected final SchemaUses schemas = new SchemaUses();
    @Getter
    private final ActivityTypeUses activityTypes = new ActivityTypeUses();
    @Getter
    private final EventTypeUses eventTypes = new EventTypeUses();
    @Getter
    private final ActivityUses activities = new ActivityUses();

    /**
     * Schemas are declared first because activity and event type declarations refer to schema
     * sequence numbers. Activities come last.
     */
    public void writePreamble(final ILogHandleWriter handleWriter) {
        this.schemas.writeExternalUses(handleWriter);
        this.activityTypes.writeExternalUses(handleWriter);
        this.eventTypes.writeExternalUses(handleWriter);
        this.activities.writeExternalUses(handleWriter);
    }

    @Override
    public void writeHandleIndex(final int seqNumber, final BinaryFlexOutputStream out) throws IOException {
        // The signed form is used because an activity index can be negative: ActivityUses returns
        // a negative base index unshifted.
        out.writeFlexSignedInt(seqNumber);
    }

    /**
     * Adds one declareUse per handle kind on top of the buffered base. writeExternalUses walks the
     * base class's external collection, so declarations follow its iteration order.
     */
    static abstract class AbstractUses<H> extends UsesTable.AbstractBufferedUses<H> {
        @SuppressWarnings("java:S112")
        protected abstract void declareUse(final H handle, final ILogHandleWriter writer);

        /**
         * Writes a declaration for each handle recorded as 'external' in this table.
         *
         * @param writer the writer receiving the declarations
         */

        public void writeExternalUses(final ILogHandleWriter writer) {
            for (final H h : this.external) {

                declareUse(h, writer);
            }
        }
    }

    static final class ActivityUses extends AbstractUses<IBufferActivityHandle> {
        @Override
        protected void addExternal(IBufferActivityHandle handle) {
            // A private activity is replaced by its snapshot before being recorded. declareUse
            // then works from whatever snapshot returned, not from the live handle.
            if (handle instanceof IBufferPrivateActivityHandle) {
                // Store a snapshot instead of the private activity handle itself
                handle = ((IBufferPrivateActivityHandle) handle).snapshot();
            }
            super.addExternal(handle);
        }

        @Override
        public int getOrAssignIndex(final IBufferActivityHandle handle) {
            // The root is never recorded and always maps to 0. Other handles get the base index
            // plus one, so base 0 becomes 1 and base 2 becomes 3. A negative base passes through
            // unchanged, keeping it distinct from every shifted value.
            if (handle.isRoot()) {
                return 0;
            } else {
                final int ret = super.getOrAssignIndex(handle);
                return ret < 0 ? ret : ret + 1;
            }
        }

        @Override
        protected void declareUse(final IBufferActivityHandle handle, final ILogHandleWriter writer) {
            // A private activity's declaration also carries its next local id. Any other activity
            // is declared by id alone.
            if (handle instanceof IBufferPrivateActivityHandle) {
                final IBufferPrivateActivityHandle phandle = (IBufferPrivateActivityHandle) handle;
                writer.writeActivityHandle(phandle.getId(), phandle.getNextLocalId());
            } else {
                writer.writeActivityHandle(handle.getId());
            }
        }
    }

    /**
     * This is a non-static inner class so that it can reach the enclosing table's schema uses.
     */
    final class ActivityTypeUses extends AbstractUses<ActivityTypeHandle> {
        @Override
        public int getOrAssignIndex(final ActivityTypeHandle handle) {
            // The returned schema index is discarded. The call only ensures the schema is
            // registered before the type is.
            BufferedLogUsesTable.this.schemas.getOrAssignIndex(handle.getSchema());
            return super.getOrAssignIndex(handle);
        }

        @Override
        protected void declareUse(final ActivityTypeHandle handle, final ILogHandleWriter writer) {
            // A plain lookup is enough here because getOrAssignIndex already registered the schema
            // for every recorded type.
            final int schemaSeq = BufferedLogUsesTable.this.schemas.get(handle.getSchema());
            // The enclosing table is passed along so the writer can resolve further indexes
            // against the same uses.
            writer.writeActivityTypeHandle(schemaSeq, handle.getIndex(), BufferedLogUsesTable.this);
        }
    }

    final class EventTypeUses extends AbstractUses<EventTypeHandle> {
        @Override
        public int getOrAssignIndex(final EventTypeHandle handle) {
            // As with activity types, the schema is registered first for its side effect.
            BufferedLogUsesTable.this.schemas.getOrAssignIndex(handle.getSchema());
            return super.getOrAssignIndex(handle);
        }

        @Override
        protected void declareUse(final EventTypeHandle handle, final ILogHandleWriter writer) {
            final int schemaSeq = BufferedLogUsesTable.this.schemas.get(handle.getSchema());
            writer.writeEventTypeHandle(schemaSeq, handle.getIndex(), BufferedLogUsesTable.this);
        }
    }

    /**
     * A schema is declared by its schema id alone.
     */
    static final class SchemaUses extends AbstractUses<SchemaHandle> {
        @Override
        protected void declareUse(final SchemaHandle handle, final ILogHandleWriter writer) {
            writer.writeSchemaHandle(handle.getSchemaId());
        }
    }
}
