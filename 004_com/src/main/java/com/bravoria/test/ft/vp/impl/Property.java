package com.bravoria.test.ft.vp.impl;

/** A name and its value. */
public class Property implements IProperty {
	private Object property;
	private Object value;

	public Property(Object property, Object value) {
		this.property = property;
		this.value = value;
	}

	public Object getProperty() {
		return property;
	}

	public String getName() {
		return property != null ? property.toString() : null;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String toString() {
		return property + "=" + value;
	}
}
