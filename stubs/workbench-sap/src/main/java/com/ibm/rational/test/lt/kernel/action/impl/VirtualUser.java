// Stand-in for the test workbench kernel's virtual user (not served); only the member 043 calls.
package com.ibm.rational.test.lt.kernel.action.impl;

public class VirtualUser {
	private final String friendlyName;

	public VirtualUser(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getFriendlyName() {
		return friendlyName;
	}
}
