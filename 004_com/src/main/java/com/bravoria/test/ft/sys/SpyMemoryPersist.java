// Stands in for the native reader of values kept in shared ("spy") memory: here spy memory is this
// JVM's heap and a value is kept in the project's XML persisted form.
package com.bravoria.test.ft.sys;

public class SpyMemoryPersist {
	public SpyMemoryPersist() {}

	/** Rebuilds the value a SpyValueClass holds, through the registered value managers. */
	public Object persistIn(SpyValueClass value) {
		return new XmlPersist().persistFromString(value.getPersistedForm());
	}
}
