/*
 * Base of both chunk item kinds, holding the parent sequence number and timestamp, each set once
 * through the subclass constructor.
 */
package com.hcl.onetest.results.log.http.model;

public abstract class AbstractEvent implements LogChunkItem {
    
    private final int parentSeq;
    private final long time;
    
    public AbstractEvent( final int parentSeq, final long time ) {
        this.parentSeq = parentSeq;
        this.time = time;
    }

    public int getParentSeq() {
        return parentSeq;
    }

    public long getTime() {
        return time;
    }

}
