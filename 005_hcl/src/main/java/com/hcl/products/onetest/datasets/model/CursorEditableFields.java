package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The cursor properties a client may change; a null field is left unchanged.
 */
public final class CursorEditableFields {
    private final Integer currentRow;

    @JsonCreator
    public CursorEditableFields( @JsonProperty( "currentRow" ) @Nullable Integer currentRow ) {
        this.currentRow = currentRow;
    }

    @Schema( description = "The row the cursor returns next (counted from 0)" )
    @JsonProperty( "currentRow" )
    public @Nullable Integer getCurrentRow() {
        return currentRow;
    }
}
