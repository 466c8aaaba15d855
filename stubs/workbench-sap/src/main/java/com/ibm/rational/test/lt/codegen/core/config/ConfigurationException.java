// Stand-in for the test workbench's code generator API (not served): a checked error of the
// generator configuration.
package com.ibm.rational.test.lt.codegen.core.config;

public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
