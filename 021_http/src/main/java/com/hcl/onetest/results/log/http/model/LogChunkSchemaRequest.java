/*
 * Schema part of a chunk request: whole schemas to register plus element and event type
 * registrations, each tied to a schema by its sequence number. SchemaModule supplies the Jackson
 * mappings for the schema classes held here. Each list is made non-null on construction and left
 * out of the output when empty.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.results.log.schema.ElementType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;

import java.util.List;

public class LogChunkSchemaRequest {

    private final List<Schema> schemas;
    /**
     * The generic type stays in the field and creator declarations, so Jackson knows to build an
     * ElementType for each registration's "type" value.
     */
    private final List<TypeRegistration<ElementType>> elementTypes;
    private final List<TypeRegistration<EventType>> eventTypes;
    
    @JsonCreator
    public LogChunkSchemaRequest( @JsonProperty("schemas") List<Schema> schemas
                                , @JsonProperty("elementTypes") List<TypeRegistration<ElementType>> elementTypes
                                , @JsonProperty("eventTypes") List<TypeRegistration<EventType>> eventTypes 
                                ) {
        this.schemas = LogChunkRequest.nonNull(schemas);
        this.elementTypes = LogChunkRequest.nonNull(elementTypes);
        this.eventTypes = LogChunkRequest.nonNull(eventTypes);
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<Schema> getSchemas() {
        return schemas;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<TypeRegistration<ElementType>> getElementTypes() {
        return elementTypes;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<TypeRegistration<EventType>> getEventTypes() {
        return eventTypes;
    }

}
