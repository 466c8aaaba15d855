/*
 * Result for one registered schema: its id and int arrays for its element and event types.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SchemaRegistrationResponse {

    private final int id;
    private final int[] elementTypes;
    private final int[] eventTypes;
    
    @JsonCreator
    public SchemaRegistrationResponse( @JsonProperty("id") int id 
                                     , @JsonProperty("elementTypes") int[] elementTypes
                                     , @JsonProperty("eventTypes") int[] eventTypes 
                                     ) {
        
        this.id = id;
        // The arrays are stored and returned by reference, not copied, and stay null when the JSON
        // omits them, unlike the lists the other model classes normalise.
        this.elementTypes = elementTypes;
        this.eventTypes = eventTypes;
    }
    
    public int getId() {
        return id;
    }

    public int[] getElementTypes() {
        return elementTypes;
    }

    public int[] getEventTypes() {
        return eventTypes;
    }
    
}
