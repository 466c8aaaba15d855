package com.hcl.onetest.ui.sap.rtw.execution;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Where the local execution service listens (scheme, host, port) and the HTTP client that talks
 * to it.
 */
public class SapServiceConnection {

	private final String scheme;

	private final String host;

	private final int port;

	public SapServiceConnection(String scheme, String host, int port) {
		this.scheme = scheme;
		this.host = host;
		this.port = port;
	}

	public CloseableHttpClient getConnection() {
		return HttpClients.createDefault();
	}

	/**
	 * For example http://127.0.0.1:7878, to which the service paths are appended.
	 */
	public String getServerUrlBase() {
		return scheme + "://" + host + ":" + port;
	}
}
