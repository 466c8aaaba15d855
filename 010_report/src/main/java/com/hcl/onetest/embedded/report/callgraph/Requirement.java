package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A requirement covered by a test, a service or a test file.
 */
public class Requirement {
	private String name;

	public Requirement() {
	}

	public Requirement(String name) {
		this.name = name;
	}

	/**
	 * Reads back what toJson writes.
	 */
	public Requirement(JsonObject json) {
		name = json.get("name").getAsString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JsonElement toJson() {
		JsonObject m = new JsonObject();
		m.addProperty("name", name);
		return m;
	}
}
