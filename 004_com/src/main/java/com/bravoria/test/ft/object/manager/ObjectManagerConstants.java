package com.bravoria.test.ft.object.manager;

public class ObjectManagerConstants {

	// process for which the found object is mapped in internal map
	public static final String PROCESSNAME_PROPERTY = ".processName";	

	// browser referencing the page containing the found object 
	public static final String BROWSERNAME_PROPERTY = ".browserName";

	// test domain for which the found object is mapped in internal map
	public static final String TESTDOMAIN_PROPERTY = "#domain";
	
	/**
	 * Key name without a leading marker.
	 */
	public static final String SAPL_PROPERTY ="sapl";
}
