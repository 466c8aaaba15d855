/*
 * Chunk item that carries both an element, as its type sequence and property map, and an event, as
 * its own type sequence and property map, plus the inherited parent sequence and time. Its
 * property names let the deduction on LogChunkItem tell it from Event.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class NewElement extends AbstractEvent {
    
    private final int elementTypeSeq;
    private final Map<String,Object> elementProperties;
    private final int eventTypeSeq;
    private final Map<String,Object> eventProperties;
    
    /**
     * Jackson matches creator parameters by JSON name, so their order, which differs from the
     * getters, does not affect reading.
     */
    @JsonCreator
    public NewElement( @JsonProperty("parentSeq") final int parentSeq
                     , @JsonProperty("elementTypeSeq") final int elementTypeSeq
                     , @JsonProperty("elementProperties")final Map<String,Object> elementProperties
                     , @JsonProperty("time") final long time
                     , @JsonProperty("eventTypeSeq") final int eventTypeSeq
                     , @JsonProperty("eventProperties")final Map<String,Object> eventProperties
                     ) {
        super(parentSeq, time);
        this.elementTypeSeq = elementTypeSeq;
        // Both maps are stored as given with no null check, so a missing properties object leaves
        // the field null.
        this.elementProperties = elementProperties;
        this.eventTypeSeq = eventTypeSeq;
        this.eventProperties = eventProperties;
    }

    public int getElementTypeSeq() {
        return elementTypeSeq;
    }

    public Map<String, Object> getElementProperties() {
        return elementProperties;
    }
    
    public int getEventTypeSeq() {
        return eventTypeSeq;
    }

    public Map<String, Object> getEventProperties() {
        return eventProperties;
    }
    
}
