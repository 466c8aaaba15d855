// Stand-in for the test workbench recorder's client configuration (not served): named string and
// map values a client wizard stores and the client reads.
package com.ibm.rational.test.lt.recorder.core.config;

import java.util.HashMap;
import java.util.Map;

public class ClientConfiguration {

	private final Map<String, Object> values = new HashMap<>();

	public void setString(String key, String value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object v = values.get(key);
		return v instanceof String ? (String) v : null;
	}

	public void setMap(String key, Map<String, String> map) {
		values.put(key, map == null ? null : new HashMap<>(map));
	}

	/** The map stored under key, or null when none (a string under that key is no map). */
	@SuppressWarnings("unchecked")
	public Map<String, String> getMap(String key) {
		Object v = values.get(key);
		return v instanceof Map ? new HashMap<>((Map<String, String>) v) : null;
	}
}
