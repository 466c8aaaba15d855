// Stand-in for the test workbench's test model (not served): a typed parameter of a step and the
// data substituters bound to it.
package com.ibm.rational.test.lt.models.behavior.moeb.test;

import com.ibm.rational.test.common.models.behavior.cbdata.Substituter;

import java.util.ArrayList;
import java.util.List;

public class TestParameter {
	private final String name;
	private final String type;
	private final Object value;
	private final List<Substituter> substituters = new ArrayList<>();

	public TestParameter(String name, String type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public List<Substituter> getSubstituters() {
		return substituters;
	}
}
