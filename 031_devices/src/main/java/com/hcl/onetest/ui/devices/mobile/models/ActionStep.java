package com.hcl.onetest.ui.devices.mobile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How a step finds its element: a locator key (xpath, id, name, class ...) and its value.
 */
public class ActionStep {
	@JsonProperty("key")
	private String key;

	@JsonProperty("value")
	private String value;

	public ActionStep() {
	}

	public ActionStep(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
