package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A cursor on a dataset: the options sent to create one, and the cursor the service returns. A
 * cursor without id is created and named by the service (server-side cursor); one with an id is a
 * client-side cursor named by the caller.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public final class Cursor {
    private final String cursorId;
    private final Integer currentRow;

    @JsonCreator
    public Cursor( @JsonProperty( "cursorId" ) @Nullable String cursorId,
            @JsonProperty( "currentRow" ) @Nullable Integer currentRow ) {
        this.cursorId = cursorId;
        this.currentRow = currentRow;
    }

    @Schema( description = "The id of the cursor; absent when the service is to choose it" )
    @JsonProperty( "cursorId" )
    public @Nullable String getCursorId() {
        return cursorId;
    }

    @Schema( description = "The row the cursor returns next (counted from 0)" )
    @JsonProperty( "currentRow" )
    public @Nullable Integer getCurrentRow() {
        return currentRow;
    }
}
