// Stand-in for the performance-test product's LT test model factory (not served by any registry):
// makes the LT test view of a TPTP test suite and its parts.
package com.ibm.rational.test.lt.models.behavior.lttest;

import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;

public class LttestFactory {
	public static final LttestFactory eINSTANCE = new LttestFactory();

	/** A new LT test on the suite: what an earlier LT test left in the suite is dropped. */
	public LTTest createLTTest(ITestSuite testSuite) {
		LTTest test = new LTTest(testSuite);
		test.clear();
		return test;
	}

	/** The LT test the suite holds (type, properties, features), as last saved. */
	public LTTest loadLTTest(ITestSuite testSuite) {
		LTTest test = new LTTest(testSuite);
		test.read();
		return test;
	}

	public LTProperties createLTProperties() {
		return new LTProperties();
	}

	public LTFeature createLTFeature() {
		return new LTFeature();
	}
}
