// Stand-in for the performance-test product's server access-token issuer (not served by any
// registry); only the member 004_com calls.
package com.ibm.rational.test.lt.core.execution;

public interface ServerAccessTokens {
	String issueDatsetAccess();
}
