package com.hcl.onetest.results.log.query.schema;

/**
 * Common interface for schema types implemented for {@link ISchemaRegistry}. Concrete implementations depend on the
 * storage mechanism involved.
 */
public interface ISchemaType {
    /**
     * Returns the namespace associated to this type.
     *
     * @return a non-null, non-empty {@link String} object denoting the namespace
     */
    String getNamespace();

    /**
     * Returns the simple name of this type.
     *
     * @return a non-null, non-empty {@link String} object denoting the type's name
     */
    String getName();

    /**
     * Returns the qualified name of this type.
     *
     * @return a non-null, non-empty {@link String} object denoting the qualified name
     */
    String getQualifiedName();

}
