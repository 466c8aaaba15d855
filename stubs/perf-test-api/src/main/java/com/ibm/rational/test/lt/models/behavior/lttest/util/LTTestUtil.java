// Stand-in for the performance-test product's LT test utilities (not served by any registry); only
// the member 004_com calls.
package com.ibm.rational.test.lt.models.behavior.lttest.util;

import com.ibm.rational.test.lt.models.behavior.lttest.LTFeature;
import com.ibm.rational.test.lt.models.behavior.lttest.LTResources;

import java.util.ArrayList;
import java.util.List;

public class LTTestUtil {
	/** The feature names the resources hold, in a new list the caller may change. */
	public static List<String> getFeatureStrings(LTResources resources) {
		List<String> result = new ArrayList<String>();
		for (Object feature : resources.getFeatures())
			result.add(((LTFeature) feature).getValue());
		return result;
	}
}
