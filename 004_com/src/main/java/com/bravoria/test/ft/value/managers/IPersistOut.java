package com.bravoria.test.ft.value.managers;

/** Where a value manager writes the named fields of an object. */
public interface IPersistOut {
	void write(String name, Object value);

	/** As {@link #write(String, Object)}; with skipIfNull, a null value is left out. */
	void write(String name, Object value, boolean skipIfNull);
}
