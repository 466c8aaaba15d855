package com.bravoria.test.ft.vp.impl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Named values in the order they were added. Adding a name that is already there replaces its
 * value in place.
 */
public class PropertySet {
	private final Vector<IProperty> properties = new Vector<IProperty>();

	public PropertySet() {}

	public IProperty getProperty(Object name) {
		if (name == null)
			return null;
		for (IProperty p : properties)
			if (name.equals(p.getProperty()))
				return p;
		return null;
	}

	public void addProperty(Object name, Object value) {
		IProperty old = getProperty(name);
		if (old instanceof Property)
			((Property) old).setValue(value);
		else
			properties.addElement(new Property(name, value));
	}

	public void deleteProperty(Object name) {
		IProperty old = getProperty(name);
		if (old != null)
			properties.removeElement(old);
	}

	/** The {@link IProperty} elements, in order. */
	public Enumeration getProperties() {
		return properties.elements();
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public String toString() {
		return properties.toString();
	}
}
