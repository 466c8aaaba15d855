package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IActivityTypeHandle;

/**
 * A handle to the declaration of a type of activity. This is basically a tuple of schema and activity type index
 * within that schema. It is flushed once its index has been assigned.
 *
 */
public class ActivityTypeHandle extends AbstractTypeHandle implements IActivityTypeHandle {

    /**
     * Created unflushed; the index is assigned later through setIndex.
     */
    public ActivityTypeHandle(final SchemaHandle schema) {
        super(schema);
    }

    /**
     * Created already flushed, as the index is known.
     */
    public ActivityTypeHandle(final SchemaHandle schema, final int index) {
        super(schema, index);
    }
}
