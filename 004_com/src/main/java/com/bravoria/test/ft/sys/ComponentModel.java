package com.bravoria.test.ft.sys;

import java.util.Vector;

/**
 * The test object items of one component model ("Java", "Net", ...), as TestObjectManager2 hands
 * them out and ComponentModelValue persists them.
 */
public class ComponentModel {
	private String name = null;
	private Vector objects = null;

	public ComponentModel() {}

	/** The objects vector is kept as given (null when the caller has none). */
	public ComponentModel(String name, Vector objects) {
		this.name = name;
		this.objects = objects;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector getObjects() {
		return objects;
	}

	public void addObject(Object object) {
		if (objects == null)
			objects = new Vector();
		objects.addElement(object);
	}
}
