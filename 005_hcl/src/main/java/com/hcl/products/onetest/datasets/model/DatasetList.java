/*
 * Immutable response wrapper around a list of datasets, optionally tagged with the asset id that
 * was used to look them up.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collections;
import java.util.List;

import javax.validation.Valid;

public final class DatasetList {
    private final List<Dataset> data;
    private final String sourceAssetId;

    @JsonCreator
    public DatasetList(@JsonProperty("data") List<Dataset> data,
                       @Nullable @JsonProperty("sourceAssetId") String sourceAssetId) {
        // Wraps rather than copies, so later changes to the caller's list show through this view;
        // a null list throws NullPointerException here.
        this.data = Collections.unmodifiableList(data);

        this.sourceAssetId = sourceAssetId;
    }

    /**
     * Leaves sourceAssetId null; Jackson uses the two-argument creator instead.
     */
    public DatasetList(@JsonProperty("data") List<Dataset> data) {
        this(data, null);
    }

    @JsonProperty("data")
    @Schema(description = "A list of Datasets")
    @Valid
    public List<Dataset> getData() {
        return data;
    }

    @JsonProperty("sourceAssetId")
    @Schema(description = "The TAM assetId (if any) used to find this list of datasets/substitutes")
    @Nullable
    public String getSourceAssetId() {
        return sourceAssetId;
    }

}
