package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A top-level test of the report with its children.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Test {

	@JsonProperty("children")
	private List<TestChildren> children;

	@JsonProperty("children")
	public List<TestChildren> getChildren() {
		return children;
	}

	@JsonProperty("children")
	public void setChildren(List<TestChildren> children) {
		this.children = children;
	}

}
