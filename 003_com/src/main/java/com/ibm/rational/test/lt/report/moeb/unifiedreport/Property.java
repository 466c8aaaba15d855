package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One key/value property of a step; only properties with showInUI set are shown in reports.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Property {

	@JsonProperty("key")
	private String key;
	@JsonProperty("value")
	private String value;
	@JsonProperty("showInUI")
	private boolean showInUI;

	@JsonProperty("key")
	public String getKey() {
		return key;
	}

	@JsonProperty("key")
	public void setKey(String key) {
		this.key = key;
	}

	@JsonProperty("value")
	public String getValue() {
		return value;
	}

	@JsonProperty("value")
	public void setValue(String value) {
		this.value = value;
	}

	@JsonProperty("showInUI")
	public boolean isShowInUI() {
		return showInUI;
	}

	@JsonProperty("showInUI")
	public void setShowInUI(boolean showInUI) {
		this.showInUI = showInUI;
	}

}
