package com.hcl.onetest.results.data.client.log.context;

import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.Property;
import com.hcl.onetest.results.log.schema.TypeReference;

import java.util.Set;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * An access to navigate in an event or activity description
 */
public interface ISchemaTypeContext {

    /**
     * Resolve an enumeration type by reference.
     *
     * @param typeRef The reference of the enumeration
     * @return the enumeration definition
     */
    EnumerationType resolveEnumType(TypeReference typeRef);

    /**
     * Returns null when the type has no property with that name.
     */
    @Nullable
    Property findProperty(String key);

    /**
     * The set of properties declared on the type.
     */
    Set<Property> getProperties();

}
