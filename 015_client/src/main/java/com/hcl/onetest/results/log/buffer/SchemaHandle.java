package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.ISchemaHandle;

/**
 * A very simple case for flushable where the only ID is an integer assigned in a simple sequence
 *
 */
public class SchemaHandle extends Flushable implements ISchemaHandle {
    /**
     * -1 marks an unassigned ID; real schema IDs are assigned in sequence from a non-negative
     * start.
     */
    private static final int UNASSIGNED = -1;
    private int schemaId = UNASSIGNED;

    @Override
    public boolean isFlushed() {
        return schemaId != UNASSIGNED;
    }

    public int getSchemaId() {
        requireFlush();
        return schemaId;
    }

    public SchemaHandle() {}

    public SchemaHandle(final int schemaId) {
        this.schemaId = schemaId;
    }

    /**
     * Assigning the ID is what flushes this handle and every type handle sharing it.
     */
    public void setSchemaId(final int schemaId) {
        this.schemaId = schemaId;
    }
}
