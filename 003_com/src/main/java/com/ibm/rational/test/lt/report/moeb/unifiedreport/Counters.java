package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A group of counters: type "tests" counts tests by verdict, any other type counts runs per application runtime.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Counters {

	@JsonProperty("type")
	private String type;
	@JsonProperty("value")
	private List<KeyValuePair> value;

	@JsonProperty("type")
	public String getType() {
		return type;
	}

	@JsonProperty("type")
	public void setType(String type) {
		this.type = type;
	}

	@JsonProperty("value")
	public List<KeyValuePair> getValue() {
		return value;
	}

	@JsonProperty("value")
	public void setValue(List<KeyValuePair> value) {
		this.value = value;
	}

}
