// Stand-in for the performance-test product's dataset proxy settings (not served by any registry):
// where the dataset editor and proxy of the execution host answer.
package com.ibm.rational.test.lt.core.execution;

public class DatasetProxyConfig {
	private final String proxyProtocol;
	private final String csvHostname;
	private final int proxyPort;

	public DatasetProxyConfig(String proxyProtocol, String csvHostname, int proxyPort) {
		this.proxyProtocol = proxyProtocol;
		this.csvHostname = csvHostname;
		this.proxyPort = proxyPort;
	}

	public String getProxyProtocol() { return proxyProtocol; }
	public String getCsvHostname() { return csvHostname; }
	public int getProxyPort() { return proxyPort; }
}
