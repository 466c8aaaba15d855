package com.bravoria.test.ft.sys;

import java.util.Vector;

/**
 * The recognition attributes of one domain, as RecognitionAttributesManager2 enumerates them and
 * its value manager reads them in.
 */
public class DomainImplementation {
	private String name = null;
	private Vector objects = null;

	public DomainImplementation(String name, Vector objects) {
		this.name = name;
		this.objects = objects;
	}

	public String getName() {
		return name;
	}

	public Vector getObjects() {
		return objects;
	}
}
