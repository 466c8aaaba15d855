package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A control's locator key (xpath, id, name, class ...) and its value.
 */
public class ControlInformation {
	@JsonProperty("key")
	private String key;

	@JsonProperty("value")
	private String value;

	public ControlInformation() {
	}

	public ControlInformation(String key, String value) {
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
