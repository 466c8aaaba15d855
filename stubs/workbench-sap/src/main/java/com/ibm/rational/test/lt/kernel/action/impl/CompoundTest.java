// Stand-in for the test workbench kernel's compound-test action (not served); only the members
// 043 calls on LTTestScript.getCompoundTest().
package com.ibm.rational.test.lt.kernel.action.impl;

import com.ibm.rational.test.lt.kernel.action.IContainer;

public class CompoundTest extends Container {
	private final String name;
	private final String invocationId;

	public CompoundTest(String id, String name, String invocationId, IContainer parent) {
		super(id, parent);
		this.name = name;
		this.invocationId = invocationId;
	}

	public String getName() {
		return name;
	}

	public String getInvocationId() {
		return invocationId;
	}
}
