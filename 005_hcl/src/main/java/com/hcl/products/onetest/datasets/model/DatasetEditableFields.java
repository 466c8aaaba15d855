/*
 * Immutable carrier for the dataset settings a client may edit: the type, the header and content
 * row positions, null handling for empty and marker text, the current row, classification data,
 * the separator and the version. Jackson fills every field through the single creator, which
 * stores each argument as given with no defaults or checks. Any property missing from the JSON
 * therefore reads back as null.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

public final class DatasetEditableFields implements IDatasetEditableFields {
    private final String datasetType;
    private final Integer namesRow;
    private final Integer contentStartsOn;
    /**
     * Wrapper type, so an omitted value is null rather than false, and callers must handle three
     * states.
     */
    private final Boolean treatEmptyAsNull;
    private final String treatTextAsNull;
    private final String treatTextAsEmpty;
    private final Integer currentRow;
    private final String classificationId;
    private final String classificationPassword;
    private final String separator;
    private final String version;

    /**
     * Several neighbouring parameters share a type, such as the two Integer row positions and the
     * run of four Strings from classificationId to version. Any direct caller must therefore keep
     * this order exactly, because a swapped argument still compiles.
     */
    @JsonCreator
    public DatasetEditableFields(
        @JsonProperty("datasetType") String datasetType,
        @JsonProperty("namesRow") Integer namesRow,
        @JsonProperty("contentStartsOn") Integer contentStartsOn,
        @JsonProperty("treatEmptyAsNull") Boolean treatEmptyAsNull,
        @JsonProperty("treatTextAsNull") String treatTextAsNull,
        @JsonProperty("treatTextAsEmpty") String treatTextAsEmpty,
        @JsonProperty("currentRow") Integer currentRow,
        @JsonProperty("classificationId") String classificationId,
        @JsonProperty("classificationPassword") String classificationPassword,
        @JsonProperty("separator") String separator,
        @JsonProperty("version") String version
    ) {
        this.datasetType = datasetType;
        this.namesRow = namesRow;
        this.contentStartsOn = contentStartsOn;
        this.treatEmptyAsNull = treatEmptyAsNull;
        this.treatTextAsNull = treatTextAsNull;
        this.treatTextAsEmpty = treatTextAsEmpty;
        this.currentRow = currentRow;
        this.classificationId = classificationId;
        this.classificationPassword = classificationPassword;
        this.separator = separator;
        this.version = version;
    }

    @Override
    public String getDatasetType() {
        return datasetType;
    }

    @Override
    public Integer getNamesRow() {
        return namesRow;
    }

    @Override
    public Integer getContentStartsOn() {
        return contentStartsOn;
    }

    @Override
    public Boolean getTreatEmptyAsNull() {
        return treatEmptyAsNull;
    }

    @Override
    public String getTreatTextAsNull() {
        return treatTextAsNull;
    }

    @Override
    public String getTreatTextAsEmpty() {
        return treatTextAsEmpty;
    }

    @Override
    public Integer getCurrentRow() {
        return currentRow;
    }

    @Override
    public String getClassificationId() {
        return classificationId;
    }

    public String getSeparator() {
        return separator;
    }

    public String getVersion() {
        return version;
    }

    @Schema(description = "Password to change encryption ID")
    @JsonProperty("classificationPassword")
    public String getClassificationPassword() {
        return classificationPassword;
    }
}
