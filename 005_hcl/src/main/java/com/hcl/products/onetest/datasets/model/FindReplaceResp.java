/*
 * Immutable response giving the row and column of a find result.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;

public final class FindReplaceResp {

    @JsonProperty("row")
    private final int row;

    @JsonProperty("column")
    private final int column;

    @JsonCreator
    public FindReplaceResp(
        @JsonProperty("row") int row,
        @JsonProperty("column") int column
    ) {
        this.row = row;
        this.column = column;
    }

    @JsonProperty("row")
    @NotNull
    @Schema(description = "Row number of result")
    public int getRow() {
        return row;
    }

    @JsonProperty("column")
    @NotNull
    @Schema(description = "Column number of result")
    public int getColumn() {
        return column;
    }

}
