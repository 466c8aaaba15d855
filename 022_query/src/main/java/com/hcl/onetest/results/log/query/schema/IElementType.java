package com.hcl.onetest.results.log.query.schema;

/**
 * Element type abstraction used by {@link ISchemaRegistry}. Concrete implementations will differ depending on the
 * storage mechanism used.
 */
public interface IElementType extends IHierarchicalType<IElementType> {
    // Nothing extra here, but we need at least the type parameter to differentiate this from IEventType
}
