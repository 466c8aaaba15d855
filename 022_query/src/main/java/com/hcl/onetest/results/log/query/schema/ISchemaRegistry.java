package com.hcl.onetest.results.log.query.schema;

/**
 * Registry of schema definitions. {@link IElementType} and {@link IEventType} contain all the type definitions needed,
 * as well as their shared properties.
 */
public interface ISchemaRegistry {

    /**
     * Returns the schema registry for {@link IElementType}s. This registry can never be null.
     * @return an {@link IHierarchicalTypeRegistry}&lt;{@link IElementType}&gt; instance representing the registry of
     *         element types known by this instance
     */
    IHierarchicalTypeRegistry<IElementType> getElementTypeRegistry();

    /**
     * Returns the schema registry for {@link IEventType}s. This registry can never be null.
     * @return an {@link IHierarchicalTypeRegistry}&lt;{@link IEventType}&gt; instance representing the registry of
     *         event types known by this instance
     */
    IHierarchicalTypeRegistry<IEventType> getEventTypeRegistry();

    /**
     * Returns the registry of property types defined by this schema instance. Note that this registry can never be
     * null.
     * @return a {@link ISchemaTypeRegistry} of {@link IPropertyType}s instances
     */
    ISchemaTypeRegistry<IPropertyType> getPropertyTypeRegistry();

}
