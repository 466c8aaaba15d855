package com.hcl.onetest.results.stats.write.buffer;

/**
 * Base of the handles of a buffered stats output; the id is assigned by the receiver of the
 * output, -1 until then.
 */
public abstract class AbstractStatsHandle {

    private long id = -1;

    protected AbstractStatsHandle() {
    }

    protected AbstractStatsHandle(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
