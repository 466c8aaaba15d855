package com.hcl.products.onetest.datasets.model;

/**
 * The dataset properties a client may change; any of them may be {@code null} (not given).
 */
public interface IDatasetEditableFields {

    String getClassificationId();

    Integer getContentStartsOn();

    Integer getCurrentRow();

    String getDatasetType();

    Integer getNamesRow();

    Boolean getTreatEmptyAsNull();

    String getTreatTextAsEmpty();

    String getTreatTextAsNull();
}
