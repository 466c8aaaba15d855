/*
 * Points at a type by the sequence number of its schema and the type's index, written as an object
 * with "schemaSeq" and "index" keys and read back through the JSON creator.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UseType {
    
    private final int schemaSeq;
    private final int index;
    
    @JsonCreator
    public UseType( @JsonProperty("schemaSeq") final int schemaSeq
                  , @JsonProperty("index") final int index 
                  ) {
        this.schemaSeq = schemaSeq;
        this.index = index;
    }

    public int getSchemaSeq() {
        return schemaSeq;
    }

    public int getIndex() {
        return index;
    }

}
