package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.IFlushable;
import com.hcl.onetest.results.log.write.NotYetFlushedException;

/**
 * A buffer type whose allocated ID will be set when it is flushed.
 */
public abstract class Flushable implements IFlushable {
    protected final NotYetFlushedException notYetFlushedException() {
        return new NotYetFlushedException();
    }

    /**
     * Guard for getters whose value exists only after flush.
     */
    protected final void requireFlush() {
        if (!isFlushed()) {
            throw notYetFlushedException();
        }
    }
}
