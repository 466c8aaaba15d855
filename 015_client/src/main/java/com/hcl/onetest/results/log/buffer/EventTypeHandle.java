package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IEventTypeHandle;

/**
 * A handle to the declaration of a type of event. This is basically a tuple of schema and event type index within
 * that schema. It is flushed once its index has been assigned.
 *
 */
public class EventTypeHandle extends AbstractTypeHandle implements IEventTypeHandle {

    /**
     * Created unflushed; the index is assigned later through setIndex.
     */
    public EventTypeHandle(final SchemaHandle schema) {
        super(schema);
    }

    /**
     * Created already flushed, as the index is known.
     */
    public EventTypeHandle(final SchemaHandle schema, final int index) {
        super(schema, index);
    }
}
