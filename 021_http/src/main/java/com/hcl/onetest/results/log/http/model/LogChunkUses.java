/*
 * References a chunk makes to things registered earlier: schemas by id, element and event types by
 * schema sequence and index, and elements by id. Each list is made non-null by
 * LogChunkRequest.nonNull and dropped from the output when empty.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LogChunkUses {
    
    private final List<UseSchema> schemas;
    /**
     * Element and event types share the UseType shape, so they are told apart only by which list
     * holds them.
     */
    private final List<UseType> elementTypes;
    private final List<UseType> eventTypes;
    private final List<UseElement> elements;
    
    @JsonCreator
    public LogChunkUses( @JsonProperty("schemas") List<UseSchema> schemas
                       , @JsonProperty("elementTypes") List<UseType> elementTypes
                       , @JsonProperty("eventTypes") List<UseType> eventTypes 
                       , @JsonProperty("elements") List<UseElement> elements
                       ) {
        this.schemas = LogChunkRequest.nonNull(schemas);
        this.elementTypes = LogChunkRequest.nonNull(elementTypes);
        this.eventTypes = LogChunkRequest.nonNull(eventTypes);
        this.elements = LogChunkRequest.nonNull(elements);
    }
    
    /**
     * JsonIgnore keeps the total off the wire; it sums the four list sizes, e.g. 2 schemas, 1
     * element type, 0 event types and 3 elements give 6.
     */
    @JsonIgnore
    public int getCount() {
        return schemas.size() + elementTypes.size() + eventTypes.size() + elements.size();
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<UseSchema> getSchemas() {
        return schemas;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<UseType> getElementTypes() {
        return elementTypes;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<UseType> getEventTypes() {
        return eventTypes;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<UseElement> getElements() {
        return elements;
    }
    
}
