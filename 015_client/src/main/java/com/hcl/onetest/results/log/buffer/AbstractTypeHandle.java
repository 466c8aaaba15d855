package com.hcl.onetest.results.log.buffer;

/**
 * A handle to the declaration of a type of activity or event.
 *
 */
public class AbstractTypeHandle extends Flushable {
    /**
     * Marks an index not yet assigned; -1 is used because any real index assigned by the schema is
     * non-negative.
     */
    private static final int UNASSIGNED = -1;

    private final SchemaHandle schema;

    private int index = UNASSIGNED;

    @Override
    public boolean isFlushed() {
        return index != UNASSIGNED;
    }

    /**
     * Throws NotYetFlushedException until an index has been set, so callers never see the -1
     * marker.
     */
    public int getIndex() {
        requireFlush();
        return index;
    }

    public AbstractTypeHandle(final SchemaHandle schema) {
        this.schema = schema;
    }

    public AbstractTypeHandle(final SchemaHandle schema, final int index) {
        this.schema = schema;
        this.index = index;
    }

    public SchemaHandle getSchema() {
        return schema;
    }

    /**
     * Setting the index is what flushes this handle; no check prevents reassigning it.
     */
    public void setIndex(final int index) {
        this.index = index;
    }
}
