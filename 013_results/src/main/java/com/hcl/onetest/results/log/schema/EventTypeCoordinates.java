package com.hcl.onetest.results.log.schema;

import org.checkerframework.checker.nullness.qual.Nullable;

import lombok.Value;
import lombok.experimental.Accessors;

/**
 * Identifies an event type: its schema, its id and its parent activity type, if any.
 */
@Value
@Accessors(fluent = true)
public class EventTypeCoordinates {
    SchemaCoordinates schema;
    String type;
    @Nullable ActivityTypeCoordinates activity;

    @Override
    public String toString() {
        return (activity == null ? schema.toString() : activity.toString()) + "::" + type;
    }
}
