package com.hcl.onetest.ui.utils;

/**
 * Settings of the local service the recording engine talks to.
 */
public class Utility {

	/**
	 * System property naming the port of the local backend (the device service); the recorder
	 * clients read the same property.
	 */
	private static final String BACKEND_PORT = "moeskBackendPort";

	/** The port of the product's local service when no backend port is set. */
	private static final int DEFAULT_SERVICE_PORT = 7878;

	private Utility() {
	}

	public static int getServicePort() {
		String port = System.getProperty(BACKEND_PORT);
		return port != null ? Integer.parseInt(port.trim()) : DEFAULT_SERVICE_PORT;
	}
}
