/*
 * Pairs a property definition with the resolved type that owns it and passes most queries straight
 * to the definition. The owner is needed to resolve the enumeration type, because the type
 * reference's schema index is read relative to the owner's schema.
 */
package com.hcl.onetest.results.log.schema.resolved;

import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.Property;
import com.hcl.onetest.results.log.schema.PropertyTrait;
import com.hcl.onetest.results.log.schema.PropertyType;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.Nullable;

@RequiredArgsConstructor
public class ResolvedProperty {

    private final Property property;
    @Getter
    private final ResolvedPropertyBag owner;

    public String name() {
        return property.name();
    }

    public PropertyType type() {
        return property.type();
    }

    public boolean required() {
        return property.required();
    }

    /**
     * Returns null when the property type names no enumeration, and throws NoSuchElementException
     * naming the owner when the reference cannot be resolved.
     */
    public @Nullable EnumerationType enumType() {
        return owner.getEnumType(property.type());
    }

    public @Nullable Object constantValue() {
        return property.constantValue();
    }

    public List<PropertyTrait> traits() {
        return property.traits();
    }

    public boolean hasTrait(String name) {
        return property.hasTrait(name);
    }

    public @Nullable String getTraitValue(String name) {
        return property.getTraitValue(name);
    }

}
