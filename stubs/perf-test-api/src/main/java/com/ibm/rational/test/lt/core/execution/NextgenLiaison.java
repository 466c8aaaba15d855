// Stand-in for the performance-test product's execution liaison holder (not served by any registry).
// The liaison exists only when a test runs inside that product's execution host, which this machine
// does not have: INSTANCE stays null, the case the callers check for.
package com.ibm.rational.test.lt.core.execution;

public class NextgenLiaison {
	public static ILiaison INSTANCE = null;
}
