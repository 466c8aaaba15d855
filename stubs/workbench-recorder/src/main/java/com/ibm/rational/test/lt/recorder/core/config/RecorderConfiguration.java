// Stand-in for the test workbench recorder's recorder configuration (not served): named flags.
package com.ibm.rational.test.lt.recorder.core.config;

import java.util.HashMap;
import java.util.Map;

public class RecorderConfiguration {

	private final Map<String, Boolean> flags = new HashMap<>();

	public void setBoolean(String key, boolean value) {
		flags.put(key, value);
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(flags.get(key));
	}
}
