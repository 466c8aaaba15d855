package com.bravoria.test.ft.sys;

import java.util.Vector;

/**
 * The registry of the value converters (which turn values of one class into another), by class name, as customization files list them; register() makes
 * a registry the one of the JVM.
 */
public class ValueConverterManager2 {
	private static ValueConverterManager2 registered = null;

	private final Vector<String> classNames = new Vector<String>();

	public ValueConverterManager2() {}

	public void addClassName(String className) {
		if (className != null && !classNames.contains(className))
			classNames.add(className);
	}

	public Vector<String> getClassNames() {
		return classNames;
	}

	/** Adds the entries of another registry. */
	public synchronized void add(ValueConverterManager2 other) {
		if (other != null)
			for (String name : other.classNames)
				addClassName(name);
	}

	public synchronized void register() {
		registered = this;
	}

	/** The JVM's registry (an empty one when none was registered). */
	public static synchronized ValueConverterManager2 getRegistered() {
		if (registered == null)
			registered = new ValueConverterManager2();
		return registered;
	}
}
