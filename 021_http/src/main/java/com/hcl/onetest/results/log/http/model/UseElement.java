/*
 * Reference to an existing element by id with an optional next local id, boxed so that its absence
 * is held as null.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UseElement {

    private final String id;
    private final Long nextLocalId;
    
    public UseElement( final String id, final long nextLocalId ) {
        this.id = id;
        this.nextLocalId = nextLocalId;
    }
    
    public UseElement( final String id ) {
        this.id = id;
        this.nextLocalId = null;
    }
    
    /**
     * Jackson reads through this private creator, so a missing "nextLocalId" stays null.
     */
    @JsonCreator
    private UseElement( @JsonProperty("id") final String id
                      , @JsonProperty("nextLocalId") final Long nextLocalId
                      ) {
        this.id = id;
        this.nextLocalId = nextLocalId;
    }

    public String getId() {
        return id;
    }

    /**
     * With NON_NULL, an element made by the one-argument constructor is written with its id only.
     */
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    public Long getNextLocalId() {
        return nextLocalId;
    }
    
}
