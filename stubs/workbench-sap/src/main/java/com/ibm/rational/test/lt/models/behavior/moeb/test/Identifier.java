// Stand-in for the test workbench's test model (not served): the property and value that identify
// a step's target object.
package com.ibm.rational.test.lt.models.behavior.moeb.test;

public class Identifier {
	private final String property;
	private final Object val;

	public Identifier(String property, Object val) {
		this.property = property;
		this.val = val;
	}

	public String getProperty() {
		return property;
	}

	public Object getVal() {
		return val;
	}
}
