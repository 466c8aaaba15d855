// Stand-in for the performance-test product's LT annotation file (not served by any registry): records
// in the test's suite which features the test was annotated with.
package com.ibm.rational.test.lt.models.behavior.lttest;

public class LTAnnotationFile {
	/** Replaces the test's annotation with the features its resources hold now. */
	public void annotateTest(LTTest test) {
		test.remove(LTTest.ANNOTATED_FEATURE);
		for (String feature : test.featureValues())
			test.add(LTTest.ANNOTATED_FEATURE, feature);
	}
}
