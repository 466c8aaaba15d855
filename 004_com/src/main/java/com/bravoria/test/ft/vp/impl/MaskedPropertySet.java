package com.bravoria.test.ft.vp.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Named values with a mask flag each, in the order they were added. Adding a name that is already
 * there replaces its value and mask in place.
 */
public class MaskedPropertySet {
	private final Vector<IMaskedProperty> properties = new Vector<IMaskedProperty>();

	public MaskedPropertySet() {}

	/** The entries of a table (property name to value), each with the same mask flag. */
	public MaskedPropertySet(Hashtable properties, boolean masked) {
		if (properties != null)
			for (Object o : properties.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				addProperty(e.getKey(), e.getValue(), masked);
			}
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public IMaskedProperty getProperty(Object name) {
		if (name == null)
			return null;
		for (IMaskedProperty p : properties)
			if (name.equals(p.getProperty()))
				return p;
		return null;
	}

	/** The property at a position. */
	public IMaskedProperty getProperty(int index) {
		return properties.elementAt(index);
	}

	public void addProperty(IMaskedProperty property) {
		if (property == null)
			return;
		IMaskedProperty old = getProperty(property.getProperty());
		if (old != null)
			properties.setElementAt(property, properties.indexOf(old));
		else
			properties.addElement(property);
	}

	public void addProperty(Object name, Object value, boolean masked) {
		addProperty(new MaskedProperty(name, value, masked));
	}

	public void deleteProperty(IMaskedProperty property) {
		if (property != null)
			properties.removeElement(getProperty(property.getProperty()));
	}

	/** The {@link IMaskedProperty} elements, in order. */
	public Enumeration getProperties() {
		return properties.elements();
	}

	/** Adds (or replaces) every property of the other set. */
	public void append(MaskedPropertySet other) {
		if (other == null)
			return;
		for (IMaskedProperty p : other.properties)
			addProperty(p);
	}

	public String toString() {
		return properties.toString();
	}
}
