// Stand-in for the performance-test product's execution liaison interface (not served by any
// registry); only the members 004_com calls.
package com.ibm.rational.test.lt.core.execution;

public interface ILiaison {
	DatasetProxyConfig getDatasetProxyConfig();
	int getNonSecurePort();
	ServerAccessTokens getServerAccessTokens();
}
