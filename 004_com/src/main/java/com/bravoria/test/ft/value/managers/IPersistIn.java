package com.bravoria.test.ft.value.managers;

/** The fields of a persisted object, by position. */
public interface IPersistIn {
	int getItemCount();

	Object read(int index);

	int readInt(int index);

	boolean readBoolean(int index);
}
