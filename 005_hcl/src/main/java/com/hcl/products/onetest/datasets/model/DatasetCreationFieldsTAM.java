/*
 * Immutable request body for creating a dataset from a source, with a target asset path, a
 * repository and a starting size. The five-argument creator fills in missing sizes with defaults,
 * and the three-argument constructor passes null for both sizes so that those defaults apply.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

public final class DatasetCreationFieldsTAM implements DatasetCreationFields {

    private final Integer rowsToGenerate;
    private final Integer columnsToGenerate;
    private final String source;
    private final String targetAssetPath;
    private final String repositoryId;

    /**
     * Delegates with null sizes, so the result has 1 row and 2 columns.
     */
    public DatasetCreationFieldsTAM(
            @JsonProperty("source") String source,
            @JsonProperty("targetAssetPath") String targetAssetPath,
            @JsonProperty("repositoryId") String repositoryId
    ) {
        this(null, null, source, targetAssetPath, repositoryId);
    }

    @JsonCreator
    public DatasetCreationFieldsTAM(@JsonProperty("rowsToGenerate") Integer rowsToGenerate,
                                    @JsonProperty("columnsToGenerate") Integer columnsToGenerate,
                                    @JsonProperty("source") String source,
                                    @JsonProperty("targetAssetPath") String targetAssetPath,
                                    @JsonProperty("repositoryId") String repositoryId
    ) {
        // Null falls back to a default: omitting both sizes in JSON yields rowsToGenerate 1 and
        // columnsToGenerate 2, so neither getter returns null after construction.
        this.rowsToGenerate = rowsToGenerate != null ? rowsToGenerate : 1;
        this.columnsToGenerate = columnsToGenerate != null ? columnsToGenerate : 2;
        this.source = source;
        this.targetAssetPath = targetAssetPath;
        this.repositoryId = repositoryId;
    }

    /**
     * The 1..10000 bounds are checked only by a validator; the constructor stores any non-null
     * value, such as 0 or 20000, unchanged.
     */
    @Nullable
    @Min(value = 1, message = "Must start with at least 1 row")
    @Max(value = 10_000, message = "Cannot create more than 10000 rows")
    @Schema(description = "How many columns to start with")
    @JsonGetter("columnsToGenerate")
    public Integer getColumnsToGenerate() { return columnsToGenerate; }

    @Override
    public String getSource() {
        return this.source;
    }

    @Override
    public String getRepositoryId() {
        return this.repositoryId;
    }

    @Override
    public String getTargetAssetPath() {
        return this.targetAssetPath;
    }

    /**
     * Returns the value after defaulting, so it is 1 when no count was supplied.
     */
    @Override
    public Integer getRowsToGenerate() {
        return this.rowsToGenerate;
    }

}
