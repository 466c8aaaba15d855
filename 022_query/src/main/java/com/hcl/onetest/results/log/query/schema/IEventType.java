package com.hcl.onetest.results.log.query.schema;

/**
 * Event type abstraction used by {@link ISchemaRegistry}. Concrete implementations will differ depending on the
 * storage mechanism used.
 */
public interface IEventType extends IHierarchicalType<IEventType> {

    /**
     * Returns the type of the element this event type can occur in.
     *
     * @return an {@link IElementType} instance which must not be null
     */
    IElementType getParentElementType();
}
