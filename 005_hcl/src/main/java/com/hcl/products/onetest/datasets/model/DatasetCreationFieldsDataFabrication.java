/*
 * Immutable request body carrying the options for creating a dataset by data fabrication: the
 * source to base it on, how many rows to produce, an optional seed, and whether to fabricate
 * headers. Jackson builds it through the six-argument creator, and the shorter constructor feeds
 * that creator with no target path or repository. The validation annotations are checked only when
 * a validator runs on the object; the constructors store whatever they are given.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public final class DatasetCreationFieldsDataFabrication implements DatasetCreationFields {

    /**
     * Bounded to 1..1000000 by bean validation; a null or out-of-range count still passes
     * construction and is rejected only when the object is validated.
     */
    @NotNull
    @Min(value = 1, message = "Must generate at least 1 row")
    @Max(value = 1000000, message = "Cannot generate more than 1000000 rows")
    private final Integer rowsToGenerate;
    /**
     * Kept as a wrapper so that an absent seed stays null rather than becoming 0.
     */
    private final Long seed;
    /**
     * Primitive, so with Jackson's default settings a request that omits fabricateHeaders
     * deserializes to false, and getFabricateHeaders never returns null.
     */
    private final boolean fabricateHeaders;
    private final String source;
    private final String targetAssetPath;
    private final String repositoryId;

    /**
     * Convenience form for callers without a target location; it delegates with targetAssetPath
     * and repositoryId set to null.
     */
    public DatasetCreationFieldsDataFabrication(
        @JsonProperty("source") @JsonAlias("sourceDataset") String source,
        @JsonProperty("rowsToGenerate") Integer rowsToGenerate,
        @JsonProperty("seed") Long seed,
        @JsonProperty("fabricateHeaders") boolean fabricateHeaders
    ) {
        this(source, null, null, rowsToGenerate,  seed,fabricateHeaders );
    }

    /**
     * Used by Jackson; source may also arrive under the key sourceDataset, and every argument is
     * stored as given with no defaults applied.
     */
    @JsonCreator
    public DatasetCreationFieldsDataFabrication(
            @JsonProperty("source") @JsonAlias("sourceDataset")  String source,
            @JsonProperty("targetAssetPath") String targetAssetPath,
            @JsonProperty("repositoryId") String repositoryId,
            @JsonProperty("rowsToGenerate") Integer rowsToGenerate,
            @JsonProperty("seed") Long seed,
            @JsonProperty("fabricateHeaders") boolean fabricateHeaders
    ) {
        this.source = source;
        this.targetAssetPath = targetAssetPath;
        this.repositoryId = repositoryId;
        this.rowsToGenerate = rowsToGenerate;
        this.seed = seed;
        this.fabricateHeaders = fabricateHeaders;
    }

    /**
     * @return  the seed value used for data generation
     */
    @JsonGetter("seed")
    @Nullable
    @Schema(description = "Data fabrication - seed value for data generation")
    public Long getSeed() {
        return this.seed;
    }

    /**
     * @return  whether rows should be generated using the schema's headers as column names
     */
    @JsonGetter("fabricateHeaders")
    @NotNull
    @Schema(description = "Data fabrication - whether to use the schema's headers as column names")
    public Boolean getFabricateHeaders() {
        return this.fabricateHeaders;
    }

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
     * @return  the number of rows to generate
     */
    @Override
    @NotNull
    @Min(value = 1, message = "Must generate at least 1 row")
    @Max(value = 1000000, message = "Cannot generate more than 1000000 rows")
    @Schema(description = "Data fabrication - how many rows to generate")
    public Integer getRowsToGenerate() {
        return this.rowsToGenerate;
    }
}
