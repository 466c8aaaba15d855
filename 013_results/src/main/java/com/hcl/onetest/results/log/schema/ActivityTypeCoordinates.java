package com.hcl.onetest.results.log.schema;

import lombok.Value;
import lombok.experimental.Accessors;

/**
 * Identifies an activity type: its schema and its id.
 */
@Value
@Accessors(fluent = true)
public class ActivityTypeCoordinates {
    SchemaCoordinates schema;
    String type;

    @Override
    public String toString() {
        return schema + "/" + type;
    }
}
