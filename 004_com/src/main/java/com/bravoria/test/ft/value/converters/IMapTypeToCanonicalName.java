package com.bravoria.test.ft.value.converters;

/**
 * A service (found through the ServiceBroker) that maps a type name to the canonical name its
 * values are persisted under; answers null for a type it does not know.
 */
public interface IMapTypeToCanonicalName {
	public String getCanonicalNameForTypeName(String typeName);
}
