// Stand-in for the test workbench's test data model (not served): replaces a step parameter's
// recorded value with data of the named datapool column.
package com.ibm.rational.test.common.models.behavior.cbdata;

public class Substituter {
	private final String name;
	private final String parameterName;

	public Substituter(String name, String parameterName) {
		this.name = name;
		this.parameterName = parameterName;
	}

	public String getName() {
		return name;
	}

	public String getParameterName() {
		return parameterName;
	}
}
