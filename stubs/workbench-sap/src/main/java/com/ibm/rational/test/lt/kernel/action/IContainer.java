// Stand-in for the test workbench kernel's action container (not served); only the members 043 calls.
package com.ibm.rational.test.lt.kernel.action;

public interface IContainer {
	IContainer getParent();

	String getId();
}
