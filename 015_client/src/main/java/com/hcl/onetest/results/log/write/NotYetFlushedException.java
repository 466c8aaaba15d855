package com.hcl.onetest.results.log.write;

/**
 * Thrown when a value of a handle is read that the log assigns only once the handle has been
 * flushed (an id, an index).
 */
public class NotYetFlushedException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public NotYetFlushedException() {
        super("Not yet flushed");
    }
}
