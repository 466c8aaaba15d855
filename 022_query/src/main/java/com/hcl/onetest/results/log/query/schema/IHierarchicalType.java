package com.hcl.onetest.results.log.query.schema;

import java.util.List;

/**
 * Abstraction for hierarchical types like {@link IElementType} and {@link IEventType}, used by
 * {@link ISchemaRegistry}. Concrete implementations will differ depending on the storage mechanism used.
 *
 * @param <T> the type of the elements referenced by this instance. Typically the type derives from this interface (e.g.
 *            {@link IEventType} implements {@link IHierarchicalType}&lt;{@link IEventType}&gt; and a similar statement
 *            holds true for {@link IElementType}).
 */
public interface IHierarchicalType<T extends IHierarchicalType<T>> extends ISchemaType {

    /**
     * Returns the properties of this type.
     *
     * @return a non-null {@link List} of {@link IProperty} instances (which can be empty but not null)
     */
    List<IProperty> getProperties();

    /**
     * Returns the property with the specified name (if defined in the current type, or one of its parents).
     *
     * @param name a non-null {@link String} object denoting a possible property name
     * @return an {@link IProperty} instance if defined directly or indirectly in the current/parent types, null
     * otherwise
     */
    IProperty getProperty(String name);

    /**
     * Returns the list of types this type derives from, if it derives from other types.
     *
     * @return a {@link List} of {@link T} instances (which can be empty but not null)
     */
    List<T> getInheritedTypes();

    /**
     * Returns the list of types which derive from this type, if any.
     *
     * @return a {@link List} of {@link T} instances (which can be empty but not null)
     */
    List<T> getInheritingTypes();

}
