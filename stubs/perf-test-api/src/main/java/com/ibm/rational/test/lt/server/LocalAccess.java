// Stand-in for the performance-test product's server local-access settings (not served by any
// registry); only the member 004_com calls.
package com.ibm.rational.test.lt.server;

public interface LocalAccess {
	int getLocalPort();
}
