/*
 * Wire model for one chunk upload built by its JSON creator; list fields are never null, and null
 * or empty parts are left out when written.
 */
package com.hcl.onetest.results.log.http.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * Request schemas and events in a single HTTP request.  
 * 
 * The schemas and event data are ordered so that it is possible the events referencing both 
 * up-loaded schemas and previously registered schemas ({@link LogChunkUses}).      
 */
public class LogChunkRequest {

    private final LogChunkUses uses;
    private LogChunkSchemaRequest schema;
    private final List<LogChunkItem> items;
    private final List<Integer> shares;
    
    @JsonCreator
    public LogChunkRequest( @JsonProperty("uses") final LogChunkUses uses
                          , @JsonProperty("schema") final LogChunkSchemaRequest schema
                          , @JsonProperty("items") final List<LogChunkItem> items
                          , @JsonProperty("shares") final List<Integer> shares
                          ) {
        this.uses = uses;
        this.schema = schema;
        // A missing "items" or "shares" array becomes an empty list, so isEmpty and callers never
        // see null.
        this.items = nonNull(items);
        this.shares = nonNull(shares);
    }

    @JsonIgnore
    public boolean isEmpty() {
        // The uses part is not checked, so a request carrying only uses still counts as empty.
        return items.isEmpty() && shares.isEmpty() && schema == null; 
    }
    
    /**
     * Shared with the other model classes; a null argument yields the immutable empty list, so
     * lists built from missing JSON cannot be added to.
     */
    static <T> List<T> nonNull(List<T> list) { 
        return list == null ? Collections.emptyList() : list;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public LogChunkUses getUses() {
        return uses;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public LogChunkSchemaRequest getSchema() {
        return schema;
    }

    /**
     * An empty list is left out, so a request without items writes no "items" key and reads back
     * as an empty list via nonNull.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<LogChunkItem> getItems() {
        return items;
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<Integer> getShares() {
        return shares;
    }

}
