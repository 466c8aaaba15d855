package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

/**
 * A list of row numbers with matching row content represented by a nested list of cell values.
 * For a given index i, {@code rowNumbers.get(i)} contains the row number of the content in {@code rowContent.get(i)}.
 */
@Schema(description = "A list of row numbers with a matching list of row content.")
public final class RowList {
    /**
     * A list of row numbers
     */
    @JsonProperty("rowNumbers")
    @NotEmpty
    private final List<Integer> rowNumbers;
    /**
     * A list of rows, where each row is represented by a nested list of cell values.
     */
    @JsonProperty("rowContent")
    @NotEmpty
    private final List<List<String>> rowContent;

    @JsonProperty("clientVersionIsCurrent")
    private final Boolean clientVersionIsCurrent;

    /**
     * Jackson entry point; null lists become empty lists, so getters never return null.
     */
    @JsonCreator
    public RowList(
        @JsonProperty("rowNumbers") List<Integer> rowNumbers,
        @JsonProperty("rowContent") List<List<String>> rowContent,
        @JsonProperty("clientVersionIsCurrent") Boolean clientVersionIsCurrent
    ) {
        // Wrapped, not copied; later changes to the caller's list are visible through this object.
        if (rowNumbers != null) {
            this.rowNumbers = Collections.unmodifiableList(rowNumbers);
        } else {
            this.rowNumbers = Collections.unmodifiableList(new ArrayList<Integer>());
        }
        if (rowContent != null) {
            // Each inner row is wrapped so cell lists cannot be modified through this object
            // either.
            List<List<String>> rowContentImmutable = new ArrayList<>();
            for (List<String> cellValueList : rowContent) {
                // A null row inside rowContent makes this throw.
                rowContentImmutable.add(Collections.unmodifiableList(cellValueList));
            }
            this.rowContent = Collections.unmodifiableList(rowContentImmutable);
        } else {
            // Empty lists still fail @NotEmpty if this object is validated.
            this.rowContent = Collections.unmodifiableList(new ArrayList<List<String>>());
        }

        // Stays null when not supplied.
        this.clientVersionIsCurrent = clientVersionIsCurrent;
    }

    /**
     * Leaves clientVersionIsCurrent null.
     */
    public RowList(List<Integer> rowNumbers, List<List<String>> rowContent) {
        this(rowNumbers, rowContent, null);
    }

    @Schema(description = "A list of row numbers")
    @Valid
    public List<Integer> getRowNumbers() {
        return rowNumbers;
    }

    @Schema(description = "A list of rows, where each row is represented by a nested list of cell values")
    @Valid
    public List<List<String>> getRowContent() {
        return rowContent;
    }

    @Schema(description = "")
    @Nullable
    public Boolean getClientVersionIsCurrent() { return clientVersionIsCurrent; }

}
