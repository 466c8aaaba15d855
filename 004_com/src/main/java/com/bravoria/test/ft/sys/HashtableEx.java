package com.bravoria.test.ft.sys;

/**
 * The Hashtable the runtime persists and hands between components (options, preferences,
 * properties).
 */
@SuppressWarnings("rawtypes")
public class HashtableEx extends java.util.Hashtable {
	private static final long serialVersionUID = 1L;

	public HashtableEx() {
		super();
	}

	public HashtableEx(int initialCapacity) {
		super(Math.max(initialCapacity, 1));
	}

	/** Removes every entry. */
	public void removeAll() {
		clear();
	}
}
