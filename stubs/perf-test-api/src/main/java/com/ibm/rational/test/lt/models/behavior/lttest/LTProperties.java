// Stand-in for the performance-test product's LT test properties (not served by any registry): named
// string values of an LT test.
package com.ibm.rational.test.lt.models.behavior.lttest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LTProperties {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public String getStringProperty(String name) {
		return values.get(name);
	}

	public void setProperty(String name, String value) {
		values.put(name, value);
	}

	Set<String> names() {
		return values.keySet();
	}
}
