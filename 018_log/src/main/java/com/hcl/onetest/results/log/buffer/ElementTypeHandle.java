package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IElementTypeHandle;

/**
 * A handle to the declaration of a type of element. This is basically a tuple of schema and element index within that
 * schema. It is flushed once its index has been assigned.
 *
 */
public class ElementTypeHandle extends AbstractTypeHandle implements IElementTypeHandle {

    /**
     * Created unflushed; the index is assigned later through setIndex.
     */
    public ElementTypeHandle(final SchemaHandle schema) {
        super(schema);
    }

    /**
     * Created already flushed, as the index is known.
     */
    public ElementTypeHandle(final SchemaHandle schema, final int index) {
        super(schema, index);
    }
}
