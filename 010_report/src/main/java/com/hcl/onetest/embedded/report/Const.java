package com.hcl.onetest.embedded.report;

public class Const {
	
	
	/**
	 * Version string printed by the report tools for the version option.
	 */
	public static final String VERSION = "8.2.0.1";
	
}
