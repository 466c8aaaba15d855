package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.HashtableEx;

/**
 * The recognition properties (name to weight) used for the test objects of one control class of
 * a domain, as the recognition properties files (*.rftop) give them.
 */
public class RecognitionAttributes {
	private final String controlClassName;
	private final HashtableEx properties;

	public RecognitionAttributes(String controlClassName, HashtableEx properties) {
		this.controlClassName = controlClassName;
		this.properties = properties != null ? properties : new HashtableEx();
	}

	public String getControlClassName() {
		return controlClassName;
	}

	public HashtableEx getProperties() {
		return properties;
	}

	public String toString() {
		return controlClassName + properties;
	}
}
