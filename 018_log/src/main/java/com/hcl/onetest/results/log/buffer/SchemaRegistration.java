/*
 * Creates one element type handle and one event type handle for each type in a schema, all sharing
 * a single SchemaHandle, and later fills in their indexes from arrays the caller supplies. Flush
 * state follows the schema handle alone, so the registration reads as flushed once its schema ID
 * is set, even if the type indexes are not.
 */
package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.ISchemaRegistration;

/**
 * The registration of a schema, holding the schema handle and the handles of its element and event types.
 *
 */
public class SchemaRegistration extends Flushable implements ISchemaRegistration {
    private final SchemaHandle handle = new SchemaHandle();
    private final ElementTypeHandle[] elementTypesByIndex;
    private final EventTypeHandle[] eventTypesByIndex;

    public SchemaRegistration(final Schema schema) {
        elementTypesByIndex = new ElementTypeHandle[schema.elementTypes().size()];
        for (int i = 0; i < elementTypesByIndex.length; i++) {
            elementTypesByIndex[i] = new ElementTypeHandle(handle);
        }

        eventTypesByIndex = new EventTypeHandle[schema.eventTypes().size()];
        for (int i = 0; i < eventTypesByIndex.length; i++) {
            eventTypesByIndex[i] = new EventTypeHandle(handle);
        }
    }

    /**
     * Indexes are matched to handles by position. A longer array throws
     * ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining handles unassigned.
     */
    public void assignIds(int[] elementIndices, int[] eventIndices) {
        for (int i = 0; i < elementIndices.length; i++) {
            elementTypesByIndex[i].setIndex(elementIndices[i]);
        }
        for (int i = 0; i < eventIndices.length; i++) {
            eventTypesByIndex[i].setIndex(eventIndices[i]);
        }
    }

    @Override
    public boolean isFlushed() {
        return handle.isFlushed();
    }

    @Override
    public ElementTypeHandle[] getElementTypeHandles() {
        // The internal array is returned as is, so callers see and can replace the same handles.
        return elementTypesByIndex;
    }

    @Override
    public EventTypeHandle[] getEventTypeHandles() {
        return eventTypesByIndex;
    }

    /**
     * Creates a registration from existing type handles.
     */
    public SchemaRegistration(final ElementTypeHandle[] elementTypesByIndex, final EventTypeHandle[] eventTypesByIndex) {
        this.elementTypesByIndex = elementTypesByIndex;
        this.eventTypesByIndex = eventTypesByIndex;
    }

    @Override
    public SchemaHandle getHandle() {
        return handle;
    }
}
