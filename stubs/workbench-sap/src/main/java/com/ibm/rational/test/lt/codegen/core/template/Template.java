// Stand-in for the test workbench's code generator template engine (not served): a text in which
// each %name% is replaced by the value of parameter name.
package com.ibm.rational.test.lt.codegen.core.template;

import java.util.LinkedHashMap;
import java.util.Map;

public class Template implements ITemplate {
	private final String text;
	private final Map<String, String> values = new LinkedHashMap<>();

	public Template(String text) {
		this.text = text;
	}

	@Override
	public void setParameterValue(String name, String value) {
		values.put(name, value);
	}

	public String getParameterValue(String name) {
		return values.get(name);
	}

	/** The text with the parameters set so far filled in. */
	public String emit() {
		String out = text;
		for (Map.Entry<String, String> e : values.entrySet()) {
			out = out.replace("%" + e.getKey() + "%", e.getValue());
		}
		return out;
	}
}
