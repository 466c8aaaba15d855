package com.hcl.onetest.results.log.query.schema;

/**
 * Property abstraction used by {@link ISchemaRegistry}. Concrete implementations will differ depending on the storage
 * mechanism used.
 */
public interface IProperty {

    /**
     * Returns the name of this property.
     *
     * @return a non-null, non-empty {@link String} object denoting a property name
     */
    String getName();

    /**
     * Returns the type of this property.
     *
     * @return an {@link IPropertyType} instance, which must not be null
     */
    IPropertyType getType();


}
