package com.hcl.onetest.results.log.query.schema;

import com.hcl.onetest.results.log.schema.PropertyType;

import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Property type abstraction used by {@link ISchemaRegistry}. Concrete implementations will differ depending on the
 * storage mechanism used.
 */
public interface IPropertyType extends ISchemaType {

    /**
     * Returns the kind of this type.
     *
     * @return a non-null {@link PropertyType.Kind} object denoting this type's kind
     */
    PropertyType.Kind getKind();

    /**
     * Returns the enumeration of values this type is constrained by, if this type is an enumeration.
     * @return a list of {@link String} objects denoting the enumerations defined by this type, or null
     */
    @Nullable List<String> getEnumValues();

}
