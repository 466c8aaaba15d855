// Stand-in for the test workbench's grammar model (not served): an action of an object and its
// declared parameters.
package com.ibm.rational.test.lt.core.moeb.grammar;

import java.util.HashMap;
import java.util.Map;

public class UIAction {
	private final String id;
	private final Map<String, UIParameter> parameters = new HashMap<>();

	public UIAction(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public UIAction addParameter(UIParameter parameter) {
		parameters.put(parameter.getName(), parameter);
		return this;
	}

	public UIParameter getParameter(String name) {
		return parameters.get(name);
	}
}
