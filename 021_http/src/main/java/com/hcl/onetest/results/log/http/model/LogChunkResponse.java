/*
 * Reply to a chunk upload holding schema registration results and element ids; both lists are made
 * non-null through LogChunkRequest.nonNull and omitted when empty, so an absent key and an empty
 * list read back alike.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LogChunkResponse {

    private final List<SchemaRegistrationResponse> schemas;
    private final List<String> elementIds;
    
    @JsonCreator
    public LogChunkResponse( @JsonProperty("schemas") List<SchemaRegistrationResponse> schemas
                           , @JsonProperty("elementIds") List<String> elementIds 
                           ) {
        this.schemas = LogChunkRequest.nonNull(schemas);
        this.elementIds = LogChunkRequest.nonNull(elementIds);
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<SchemaRegistrationResponse> getSchemas() {
        return schemas;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> getElementIds() {
        return elementIds;
    }

}
