// Stand-in for the test workbench kernel: a plain action container (execution, compound test,
// schedule) with an id and a parent.
package com.ibm.rational.test.lt.kernel.action.impl;

import com.ibm.rational.test.lt.kernel.action.IContainer;

public class Container implements IContainer {
	private final String id;
	private final IContainer parent;

	public Container(String id, IContainer parent) {
		this.id = id;
		this.parent = parent;
	}

	@Override
	public IContainer getParent() {
		return parent;
	}

	@Override
	public String getId() {
		return id;
	}
}
