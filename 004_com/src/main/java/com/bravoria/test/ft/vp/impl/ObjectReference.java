package com.bravoria.test.ft.vp.impl;

/** Holds an object in a tree of test data (the value of a tree or menu node). */
public class ObjectReference {
	private Object object;

	public ObjectReference(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public String toString() {
		return String.valueOf(object);
	}
}
