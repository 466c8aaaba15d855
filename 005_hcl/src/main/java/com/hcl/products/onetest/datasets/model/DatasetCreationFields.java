/*
 * Declares the fields shared by requests that create a dataset, and lets Jackson choose the
 * concrete request class from the properties present in the JSON.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

@Schema( oneOf = {
        DatasetCreationFieldsTAM.class,
        DatasetCreationFieldsDataFabrication.class, } )
@JsonTypeInfo( use = JsonTypeInfo.Id.DEDUCTION, defaultImpl = DatasetCreationFieldsTAM.class )
@JsonSubTypes( {
        @JsonSubTypes.Type( value = DatasetCreationFieldsTAM.class ),
        @JsonSubTypes.Type( value = DatasetCreationFieldsDataFabrication.class ) } )
public interface DatasetCreationFields {

    @Schema( description = "OTD schema or TAM assetId to create the new dataset from" )
    @JsonGetter( "source" )
    @JsonAlias( "sourceDataset" )
    @Nullable String getSource();

    @Schema( description = "The repositoryId (only applicable if persisting to a repository)" )
    @JsonGetter( "repositoryId" )
    @Nullable String getRepositoryId();

    @Schema( description = "The path to the new asset to create (only applicable if persisting to a repository)" )
    @JsonGetter( "targetAssetPath" )
    @Nullable String getTargetAssetPath();

    @Schema( description = "How many rows to create" )
    @JsonGetter( "rowsToGenerate" )
    @Min( value = 1, message = "Must generate at least 1 row" )
    @Max( value = 1_000_000, message = "Cannot generate more than 1000000 rows" )
    @Nullable Integer getRowsToGenerate();

}
