// Stand-in for the performance-test product's server preferences (not served by any registry); only
// the member 004_com calls.
package com.ibm.rational.test.lt.server;

public interface ServerPreferences {
	LocalAccess getLocalAccess();
}
