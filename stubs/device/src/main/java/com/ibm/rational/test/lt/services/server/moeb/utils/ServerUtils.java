/*
 * Stands in for the test product's server utility ServerUtils (not served by any registry): only
 * getServicePort(), which 032_deviceutils, 034_winapp and 048_utils call.
 */
package com.ibm.rational.test.lt.services.server.moeb.utils;

public final class ServerUtils {

	/** The port the product's local service listens on (its recorder service is at 7878). */
	private static final int DEFAULT_SERVICE_PORT = 7878;

	private ServerUtils() {
	}

	public static int getServicePort() {
		return DEFAULT_SERVICE_PORT;
	}
}
