/*
 * Pairs a type to register with the sequence number of its schema; Jackson resolves T from the
 * generic type of the enclosing list, e.g. ElementType in LogChunkSchemaRequest.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TypeRegistration<T> {
    
    private final int schemaSeq;
    private final T type;

    @JsonCreator
    public TypeRegistration( @JsonProperty("schemaSeq") final int schemaSeq
                           , @JsonProperty("type") final T type
                           ) {
        this.schemaSeq = schemaSeq;
        this.type = type;
    }

    public int getSchemaSeq() {
        return schemaSeq;
    }

    public T getType() {
        return type;
    }
    
}
