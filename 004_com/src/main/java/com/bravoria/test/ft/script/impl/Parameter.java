package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.script.IParameter;

/**
 * An input parameter of a script run, as the variables managers read it from the command line, a
 * variables file or the RTW integration.
 */
public class Parameter implements IParameter {
	private final String name;
	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return name + "=" + value; //$NON-NLS-1$
	}
}
