// Stand-in for the performance-test product's LT feature (not served by any registry): the name of a
// product feature a test needs.
package com.ibm.rational.test.lt.models.behavior.lttest;

public class LTFeature {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
