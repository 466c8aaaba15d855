package com.hcl.onetest.results.log.schema;

import org.checkerframework.checker.nullness.qual.Nullable;

import lombok.Value;
import lombok.experimental.Accessors;

/**
 * A named marker on a property, with an optional value.
 */
@Value
@Accessors(fluent = true)
public class PropertyTrait {
    String name;
    @Nullable String value;
}
