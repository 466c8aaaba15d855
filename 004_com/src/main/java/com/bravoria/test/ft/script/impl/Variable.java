package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.script.IVariable;

/**
 * An output variable of a script run (IVariablesManager.createOutputVariable); its value may be
 * changed after it is handed out.
 */
public class Variable implements IVariable {
	private final String name;
	private String value;

	public Variable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return name + "=" + value; //$NON-NLS-1$
	}
}
