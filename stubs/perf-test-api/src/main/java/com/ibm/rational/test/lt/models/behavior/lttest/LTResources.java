// Stand-in for the performance-test product's LT test resources (not served by any registry): the
// features a test needs and its annotation file.
package com.ibm.rational.test.lt.models.behavior.lttest;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class LTResources {
	private final EList<LTFeature> features = new BasicEList<LTFeature>();
	private final LTAnnotationFile annotationFile = new LTAnnotationFile();

	@SuppressWarnings("rawtypes")
	public EList getFeatures() {
		return features;
	}

	public LTAnnotationFile getAnnotationFile() {
		return annotationFile;
	}
}
