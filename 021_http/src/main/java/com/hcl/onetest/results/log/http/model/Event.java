/*
 * Immutable chunk item built by its JSON creator, carrying an event type sequence number, a
 * property map and an end flag on top of the inherited parent sequence and time; its property
 * names differ from NewElement's, which lets the deduction on LogChunkItem pick this class.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * A {@code LogChunkItem} that represents a event of an existing element
 */
public class Event extends AbstractEvent {
    
    private final int typeSeq;
    private final Map<String,Object> properties;
    private final boolean isEnd;
    
    /**
     * The creator reads the flag under "end", the same name Jackson derives from the isEnd()
     * getter when writing, so both directions use one key.
     */
    @JsonCreator
    public Event( @JsonProperty("parentSeq") final int parentSeq
                , @JsonProperty("time") final long time
                , @JsonProperty("typeSeq") final int typeSeq
                , @JsonProperty("properties") final Map<String,Object> properties 
                , @JsonProperty("end") final boolean isEnd 
                ) {
        
        super(parentSeq, time);
        this.typeSeq = typeSeq;
        this.properties = properties;
        this.isEnd = isEnd;
    }

    public int getTypeSeq() {
        return typeSeq;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public boolean isEnd() {
        return isEnd;
    }
    
}
