// Stand-in for the test workbench kernel's schedule action (not served); only the members 043 calls.
package com.ibm.rational.test.lt.kernel.action.impl;

import com.ibm.rational.test.lt.kernel.action.IContainer;

public class Schedule extends Container {
	private final String scheduleName;

	public Schedule(String id, String scheduleName, IContainer parent) {
		super(id, parent);
		this.scheduleName = scheduleName;
	}

	public String getScheduleName() {
		return scheduleName;
	}
}
