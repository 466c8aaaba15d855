// Stand-in for the test workbench's application operating-system kind (not served); only the value
// the Windows-app recorder (033/034) reads.
package com.ibm.rational.test.lt.models.behavior.moeb.application;

public enum ApplicationOS {
	WINDOWS
}
