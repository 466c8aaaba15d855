// Stand-in for the test workbench's grammar model (not served): a declared action parameter and the
// types it accepts.
package com.ibm.rational.test.lt.core.moeb.grammar;

public class UIParameter {
	private final String name;
	private final String[] types;

	public UIParameter(String name, String... types) {
		this.name = name;
		this.types = types;
	}

	public String getName() {
		return name;
	}

	public String[] getTypes() {
		return types;
	}
}
