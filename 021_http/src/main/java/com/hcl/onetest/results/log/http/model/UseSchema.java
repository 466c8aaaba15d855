/*
 * Schema reference held as a bare int: JsonValue writes it as a plain number and the creator reads
 * one back.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public class UseSchema {

    private final int id;
    
    @JsonCreator
    public UseSchema( final int id ) {
        this.id = id;
    }

    @JsonValue
    public int getId() {
        return id;
    }

}
