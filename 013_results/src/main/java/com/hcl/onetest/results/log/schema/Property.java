package com.hcl.onetest.results.log.schema;

import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Singular;
import lombok.Value;
import lombok.experimental.Accessors;

/**
 * Definition of a property of an activity type or an event type.
 */
@Value
@Accessors(fluent = true)
@AllArgsConstructor
@Builder
public class Property {
    String name;
    PropertyType type;
    boolean required;
    /** A value that the property always has, or null. */
    @Nullable Object constantValue;
    @Singular
    List<PropertyTrait> traits;

    public Property(String name, PropertyType type, boolean required) {
        this(name, type, required, null, List.of());
    }

    public boolean hasTrait(String name) {
        return traits.stream().anyMatch(t -> t.name().equals(name));
    }

    /**
     * @return the value of the first trait with that name, or null
     */
    public @Nullable String getTraitValue(String name) {
        return traits.stream().filter(t -> t.name().equals(name))
                .findFirst().map(PropertyTrait::value).orElse(null);
    }
}
