package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Test counts of a compound test; readers use the failed count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestSummary {

	@JsonProperty("failedTests")
	private int failedTests;

	@JsonProperty("failedTests")
	public int getFailedTests() {
		return failedTests;
	}

	@JsonProperty("failedTests")
	public void setFailedTests(int failedTests) {
		this.failedTests = failedTests;
	}

}
