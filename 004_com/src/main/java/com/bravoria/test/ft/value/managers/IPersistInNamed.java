package com.bravoria.test.ft.value.managers;

/** The fields of a persisted object, by position and by name. */
public interface IPersistInNamed extends IPersistIn {
	/** The name of the field at a position. */
	String getName(int index);

	/** The first field of the name, or null when there is none. */
	Object read(String name);

	int readInt(String name);

	boolean readBoolean(String name);

	/** The file being read, or null when reading a string. */
	String getFileName();
}
