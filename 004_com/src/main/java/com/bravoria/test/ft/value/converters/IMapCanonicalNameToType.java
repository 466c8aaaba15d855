package com.bravoria.test.ft.value.converters;

/**
 * A service (found through the ServiceBroker) that maps the canonical name a value is persisted
 * under back to its type name; answers null for a name it does not know.
 */
public interface IMapCanonicalNameToType {
	public String getTypeNameForCanonicalName(String canonicalName);
}
