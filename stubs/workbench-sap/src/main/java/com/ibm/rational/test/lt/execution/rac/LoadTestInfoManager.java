// Stand-in for the test workbench's load-test info manager (not served): the features the tests of
// the workspace use. The workbench fills it from the test models; here callers add them.
package com.ibm.rational.test.lt.execution.rac;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoadTestInfoManager {
	private static final Set<String> FEATURES = new LinkedHashSet<>();

	public static synchronized void addFeature(String feature) {
		FEATURES.add(feature);
	}

	public static synchronized void clearFeatures() {
		FEATURES.clear();
	}

	public synchronized Collection<String> getAllLTFeatures() {
		return new LinkedHashSet<>(FEATURES);
	}
}
